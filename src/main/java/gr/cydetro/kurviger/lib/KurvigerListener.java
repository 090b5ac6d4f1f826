package gr.cydetro.kurviger.lib;

import android.os.Bundle;

/**
 * This interface should be implemented if an application wants to be notified when a specific event has been happened with an importing or an exporting route.
 * 
 * @see gr.cydetro.kurviger.lib.KurvigerConstants
 */
public interface KurvigerListener {

	/**
	 * The method that called when a route has been exported
	 * 
	 * @param b a {@link android.os.Bundle}Bundle containing all parameters needed to create the exported route
	 * 
	 * @see gr.cydetro.kurviger.lib.KurvigerConstants
	 */
	public void onExport(Bundle b);

	/**
	 * The method that called when a route has been imported
	 */
	public void onImport();
}
