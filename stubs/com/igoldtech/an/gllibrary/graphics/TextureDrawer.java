package com.igoldtech.an.gllibrary.graphics;

import com.igoldtech.an.gllibrary.render.GLGraphics;

/**
 * Stand-in for the maker's GL library: draws nothing.
 * drawAnchored returns the virtual rectangle (left, top, width, height) it would draw, which the
 * caller places other images by.
 */
public class TextureDrawer {

	public static int loadTexture(int id) {
		return GLGraphics.loadTexture(id);
	}

	public static void setupViewport(int mode, int screenWidth, int screenHeight, boolean flag) {
	}

	public static void draw(int id, float x, float y, float width, float height) {
	}

	public static void drawRegion(int id, float x, float y, float width, float height, float u0, float v0,
			float u1, float v1) {
	}

	public static void drawRegionAlpha(int id, boolean flag, float x, float y, float width, float height,
			float u0, float v0, float u1, float v1, float alpha, float anchorX, float anchorY) {
	}

	public static float[] drawAnchored(int id, boolean flag, float x, float y, float width, float height,
			float anchorX, float anchorY) {
		return GLGraphics.drawTexture(id, flag, x, y, width, height, anchorX, anchorY);
	}

	public static void drawRegionAnchored(int id, float x, float y, float width, float height, float u0,
			float v0, float u1, float v1, float anchorX, float anchorY) {
	}
}
