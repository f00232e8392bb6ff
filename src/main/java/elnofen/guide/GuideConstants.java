/*
 * Integer constants shared by their implementers; GuideOverlay implements this and passes KEY_NONE
 * to stopGuide to end a guide without starting another.
 */
package elnofen.guide;

interface GuideConstants {
    int KEY_16 = 16;
    int KEY_15 = 15;
    int KEY_14 = 14;
    int KEY_13 = 13;
	int KEY_12 = 12;
	int KEY_11 = 11;
	int KEY_10 = 10;
	int KEY_9 = 9;
	int KEY_8 = 8;
	int KEY_7 = 7;
	int KEY_6 = 6;
	int KEY_5 = 5;
	int KEY_4 = 4;
	int KEY_3 = 3;
	int KEY_2 = 2;
	int KEY_1 = 1;
	int KEY_0 = 0;
	int KEY_NONE = -1;
	int KEY_CODE_201 = 201;
	int KEY_CODE_200 = 200;
	int KEY_CODE_197 = 197;

}
