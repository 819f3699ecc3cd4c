package com.igoldtech.an.gllibrary.render;

/**
 * Stand-in for the maker's GL library: draws nothing.
 */
public class Sprites {

	public static void drawRegion(int id, float x, float y, float width, float height, float u0, float v0,
			float u1, float v1) {
	}
}
