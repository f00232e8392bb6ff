package elnofen.battle;

/**
 * 
 * Effect settings loaded from the effect configuration.
 * 
 */
public class SkillData implements Loadable {

	public String name;

	public byte kind;

	/**
	 * horizontal offset from the base position.
	 */
	private short minValue;

	/**
	 * vertical offset from the base position.
	 */
	private short maxValue;

	/**
	 * the starting life of a moving effect.
	 * 
	 */
	private short extraValue;

	private byte extraDuration;

	private byte duration;

	private byte delay;

	private byte mode;

	
	/**
	 * 
	 * 
	 * @return Returns the animation name.
	 */
	public String getText() {
		return text;
	}

	/**
	 * 
	 * 
	 * @param key
	 */
	public SkillData(String key){
		this.key = key;
		load(this.key);
	}
	
	/**
	 * @param extraDuration
	 */
	public void setExtraDuration(int extraDuration) {
		// Values outside -128..127 wrap when narrowed to a byte.
		this.extraDuration = (byte) extraDuration;
	}

	public String key = null;

	/**
	 * attached animation.
	 */
	private String text = null;

	/**
	 * load data related with skill depend on key.
	 */
	@Override
	public void load(String key) {
		// The config entry for key must exist; a missing entry fails at split. Fields are read by
		// position.
		String strData = (String) SkillConfig.getInstance().getEffects().get(key);
        String[] strDatas = strData.split(ScriptManager.SEPARATORS[0]);
		// The literal "null" gives kind -1, which EffectInstance treats as not attached to its
		// script.
		if (!strDatas[0].equalsIgnoreCase("null")) {
			this.kind = Byte.valueOf(strDatas[0]).byteValue();
		} else {
			this.kind = -1;
		}
		this.text = strDatas[1];
		this.duration = Byte.valueOf(strDatas[2]).byteValue();
		this.delay = Byte.valueOf(strDatas[3]).byteValue();
		this.minValue = Short.valueOf(strDatas[4]).shortValue();
		this.maxValue = Short.valueOf(strDatas[5]).shortValue();
		this.mode = Byte.valueOf(strDatas[6]).byteValue();
		// Mode 2 lines carry extraValue and extraDuration before the name, so the name moves from
		// index 7 to index 9. A mode 2 line has ten fields; other lines have eight.
		if (this.mode == 2) {
		    this.extraValue = Short.valueOf(strDatas[7]).shortValue();
			this.extraDuration = Byte.valueOf(strDatas[8]).byteValue();
			this.name = strDatas[9];
		} else {
			this.name = strDatas[7];
		}

	}

	public String getName() {
		return name;
	}

	public short getMinValue() {
		return minValue;
	}

	public short getMaxValue() {
		return maxValue;
	}

	public short getExtraValue() {
		return extraValue;
	}

	public byte getDuration() {
		return duration;
	}

	public byte getExtraDuration() {
		return extraDuration;
	}

	public byte getDelay() {
		return delay;
	}

	public byte getMode() {
		return mode;
	}

}
