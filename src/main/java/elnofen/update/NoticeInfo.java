/*
 * Plain holder for the fields NoticeXmlHandler reads from the remote notice document, all kept as
 * strings. UpdateTask reads version, isUpdate and updateUrl to decide whether to download, and
 * logs toString.
 */
package elnofen.update;

public class NoticeInfo
{

	private String isNotice;
	private String noticeContent;
	/**
	 * Raw attribute text; checkVersion parses it and treats 1 as update required.
	 */
	private String isUpdate;
	private String updateContent;// 更新内容描述
	private String channel;// 更新渠道
	/**
	 * Compared as an integer against the installed package's versionCode.
	 */
	private String version;// 更新最新版本号
	/**
	 * Filled from the text of the updateversion element, not from an attribute.
	 */
	private String updateUrl;

	public String getIsNotice()
	{
		return isNotice;
	}

	public void setIsUpdate(String isUpdate)
	{
		this.isUpdate = isUpdate;
	}

	public String getIsUpdate()
	{
		return isUpdate;
	}

	public void setIsNotice(String isNotice)
	{
		this.isNotice = isNotice;
	}

	public String getNoticeContent()
	{
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent)
	{
		this.noticeContent = noticeContent;
	}

	public String getUpdateContent()
	{
		return updateContent;
	}

	public void setUpdateContent(String updateContent)
	{
		this.updateContent = updateContent;
	}

	public String getChannel()
	{
		return channel;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getUpdateUrl()
	{
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl)
	{
		this.updateUrl = updateUrl;
	}

	@Override
	public String toString()
	{
		return "updateInfo [isNotice=" + isNotice + ", notice_content=" + noticeContent + ", isUpdate=" + isUpdate + ", update_content=" + updateContent + ", updatechannel=" + channel + ", version=" + version + ", updateUrl=" + updateUrl + "]";
	}
}
