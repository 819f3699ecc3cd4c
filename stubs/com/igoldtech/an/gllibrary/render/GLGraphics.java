package com.igoldtech.an.gllibrary.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.igoldtech.an.gllibrary.screen.Screen;

/**
 * Stand-in for the maker's GL library renderer: makes no GL call and draws nothing. The game draws
 * in a virtual space (setVirtualSize, 320x480) stretched over the real screen (init / Screen). The
 * arithmetic is real: toVirtualX/Y turn touch pixels into virtual units, scaleSize gives a size that
 * keeps its shape on the real screen, and the anchored drawTexture calls return the virtual
 * rectangle (left, top, width, height) of what they would draw. The boolean flag some draw calls
 * take changes nothing here.
 */
public class GLGraphics {

	public static float virtualWidth;
	public static float virtualHeight;

	public static void init(Context context, GLSurfaceView view, int screenWidth, int screenHeight) {
		Screen.width = screenWidth;
		Screen.height = screenHeight;
	}

	public static void initBuffers(int count, int[] sizes) {
	}

	public static void setVirtualSize(float width, float height) {
		virtualWidth = width;
		virtualHeight = height;
	}

	/**
	 * Textures are named by their drawable id, which is returned.
	 */
	public static int loadTexture(int id) {
		return id;
	}

	public static void beginFrame() {
	}

	public static void endFrame() {
	}

	public static float toVirtualX(float x) {
		return x * virtualWidth / Screen.width;
	}

	public static float toVirtualY(float y) {
		return y * virtualHeight / Screen.height;
	}

	/**
	 * The size in virtual units that shows width:height unstretched: the axis with more pixels per
	 * virtual unit is shrunk to match the other.
	 */
	public static float[] scaleSize(float width, float height) {
		float pixelsX = Screen.width / virtualWidth;
		float pixelsY = Screen.height / virtualHeight;
		float pixels = Math.min(pixelsX, pixelsY);
		return new float[] { width * pixels / pixelsX, height * pixels / pixelsY };
	}

	/**
	 * The rectangle whose point anchorX, anchorY (0 left or top, 1 right or bottom) is at x, y.
	 */
	private static float[] anchor(float x, float y, float width, float height, float anchorX, float anchorY) {
		return new float[] { x - anchorX * width, y - anchorY * height, width, height };
	}

	public static void drawTexture(int id, float x, float y, float width, float height, float u0, float v0,
			float u1, float v1) {
	}

	public static void drawTexture(int id, float x, float y, float width, float height, float u0, float v0,
			float u1, float v1, float anchorX, float anchorY) {
	}

	public static float[] drawTexture(int id, boolean flag, float x, float y, float width, float height,
			float anchorX, float anchorY) {
		return anchor(x, y, width, height, anchorX, anchorY);
	}

	public static float[] drawTexture(int id, boolean flag, float x, float y, float width, float height,
			float u0, float v0, float u1, float v1, float anchorX, float anchorY) {
		return anchor(x, y, width, height, anchorX, anchorY);
	}

	/**
	 * shown is the part (0 to 1) of the texture that would be revealed.
	 */
	public static float[] drawTexture(int id, boolean flag, float x, float y, float width, float height,
			float u0, float v0, float u1, float v1, float shown, float anchorX, float anchorY) {
		return anchor(x, y, width, height, anchorX, anchorY);
	}
}
