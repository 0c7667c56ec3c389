/*
 * Shared color ints parsed once when the class is initialized, followed by two groups of alias
 * names that copy the base values.
 */
package com.allevia.ad.publish.request;

import android.graphics.Color;

public class ColorPalette {

	/**
	 * Fields are public, static and not final, so any code can reassign them at run time.
	 */
	public static int white = Color.parseColor("#ffffff");
	public static int textColor1 = Color.parseColor("#222222");
	public static int textColor2 = Color.parseColor("#777777");
	public static int textColor3 = Color.parseColor("#999999");
	public static int btColor = Color.parseColor("#0094ee");
	public static int back = Color.parseColor("#f4f4f4");
	public static int head = Color.parseColor("#eef2f1");
	public static int none = Color.parseColor("#0f8edd");
	public static int arrow = Color.parseColor("#666666");
	public static int PDColor = Color.parseColor("#d4d8d7");
	public static int line = Color.parseColor("#e8e8e8");
	public static int lightorange= Color.parseColor("#f79005");
	public static int lightgray = Color.parseColor("#b6b6b6");
	public static int lightgreen = Color.parseColor("#7ab50b");
	public static int lightred = Color.parseColor("#fb6638");
	public static int dark = Color.parseColor("#cccccc");

	/**
	 * These three base values are reached below through the STEP_OPEN, STEP_ACTIVE and STEP_DONE
	 * aliases.
	 */
	public static int incCom = Color.parseColor("#60cc1c");
	public static int unCom = Color.parseColor("#4ca814");
	public static int com = Color.parseColor("#64c925");

	/**
	 * Each alias copies the int when the class initializes. It must stay below the field it
	 * copies, and reassigning a base field later leaves its alias unchanged.
	 */
	public static int colorWhite = white;
	public static int colorLightBackground = back;
	public static int colorBlue = btColor;
	public static int colorMintGray = head;
	public static int colorCoral = lightred;
	public static int colorBorderGray = PDColor;
	public static int colorBlueAlt = none;
	public static int colorGray666 = arrow;
	public static int colorOrange = lightorange;
	public static int colorGreen = lightgreen;
	public static int colorGrayText = textColor2;
	public static int colorLightGray = lightgray;

	/**
	 * Second alias set, named by screen role. TEXT_LIGHT copies white, TITLE_TEXT and
	 * SUBTITLE_TEXT copy the first two text colors, and the STEP_ fields copy unCom, incCom and
	 * com.
	 */
	public static int PAGE_BACKGROUND = back;
	public static int TITLE_BAR = btColor;
	public static int TEXT_LIGHT = white;
	public static int TITLE_TEXT = textColor1;
	public static int SUBTITLE_TEXT = textColor2;
	public static int STEP_OPEN = unCom;
	public static int STEP_ACTIVE = incCom;
	public static int STEP_DONE = com;

}
