/*
 * Stand-in for the GameFeat ad SDK's icon view, which is not rebuilt here: an empty view. It shows
 * no icon.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {

	public GameFeatIconView(Context context) {
		super(context);
	}

	public void addLoader(GameFeatAppController controller) {
	}
}
