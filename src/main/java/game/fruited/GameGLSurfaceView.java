package game.fruited;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The GL view of GameActivity. It creates the renderer, which draws with OpenGL ES 2.0, gives it to
 * the activity as gameController and passes every touch to it.
 */
public class GameGLSurfaceView extends GLSurfaceView {

	public final FruitedMenuRenderer renderer;

	public GameGLSurfaceView(Context context, GameActivity activity) {
		super(context);
		setEGLContextClientVersion(2);
		renderer = new FruitedMenuRenderer();
		GameActivity.gameController = renderer;
		setRenderer(renderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return renderer.handleTouchEvent(event);
	}
}
