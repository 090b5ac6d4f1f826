package gr.cydetro.kurviger.lib;

import android.os.Bundle;

/**
 * An implementation of {@link gr.cydetro.kurviger.lib.KurvigerListener} that provides empty default behavior implementations.
 * 
 */
public abstract class KurvigerAdapter implements KurvigerListener {

	/**
	 * The method that called when a route has been exported
	 * 
	 * @param b a {@link android.os.Bundle}Bundle containing all parameters needed to create the exported route
	 * 
	 * @see gr.cydetro.kurviger.lib.KurvigerConstants
	 */
	@Override
	public void onExport(Bundle b) {
	}

	/**
	 * The method that called when a route has been imported
	 */
	@Override
	public void onImport() {
	}
}
