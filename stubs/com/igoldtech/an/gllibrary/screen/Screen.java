package com.igoldtech.an.gllibrary.screen;

/**
 * Stand-in for the maker's GL library: holds the real screen size in pixels, which the renderer
 * stand-in (GLGraphics) maps to the virtual size. Draws nothing. The third value of setSize is not
 * used here.
 */
public class Screen {

	public static int width;
	public static int height;

	public static void setSize(int screenWidth, int screenHeight, float unused) {
		width = screenWidth;
		height = screenHeight;
	}
}
