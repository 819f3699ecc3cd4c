package com.igoldtech.an.gllibrary.draw;

/**
 * Stand-in for the maker's GL library (the board's renderer): draws nothing. Batches and render
 * targets (beginTarget / drawTarget) are accepted and do nothing.
 */
public class Renderer {

	public static void beginBatch(int size) {
	}

	public static void endBatch() {
	}

	public static void beginTarget(int target) {
	}

	public static void endTarget() {
	}

	public static void drawTarget(int target, float x, float y, float width, float height) {
	}

	public static void drawSprite(int id, float x, float y, float width, float height, float u0, float v0,
			float u1, float v1) {
	}

	/**
	 * rect is x, y, width, height.
	 */
	public static void drawSprite(int id, float[] rect) {
	}

	public static void drawTexture(int id, float x, float y, float width, float height, float u0, float v0,
			float u1, float v1) {
	}

	public static void drawImage(int id, float x, float y, float width, float height) {
	}

	public static void drawRegion(int id, float x, float y, float width, float height, float u0, float v0,
			float u1, float v1) {
	}
}
