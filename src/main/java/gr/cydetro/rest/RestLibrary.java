package gr.cydetro.rest;

import java.util.List;

/**
 * RestLibrary manages multiple routing services and location updating services.
 * 
 */
public final class RestLibrary {

	/**
	 * Every public method here delegates to this single instance.
	 */
	private final a_2 restManager=new a_2();

	/**
	 * Adds a location updating services manager.
	 */
	public RestLibrary addLUSManager(LUSManager _lusManager){
		// The add and set methods return this so calls can be chained.
		restManager.a(_lusManager);
		return this;
	}
	
	/**
	 * Adds a routing service manager.
	 */
	public RestLibrary addRSManager(RSManager _rsManager){
		restManager.b(_rsManager);
		return this;
	}
	
	/**
	 * Return the active location updating services manager.
	 */
	public LUSManager getLUSManager(){
		return restManager.c();
	}
	
	/**
	 * Return all location updating services managers.
	 */
	public List<LUSManager> getLUSManagers(){
		return restManager.d();
	}
	
	/**
	 * Return an active routing services manager.
	 */
	public RSManager getRSManager(){
		return restManager.e();
	}

	/**
	 * Returns the routing services manager for the given routing service.
	 */
	public RSManager getRSManager(RS rst) {
		return restManager.f(rst);
	}

	/**
	 * Get all routing services managers.
	 */
	public List<RSManager> getRSManagers(){
		return restManager.g();
	}
	
	/**
	 * Is any of routing services managers available?
	 */
	public boolean isRSAvailable(boolean request) {
		return restManager.h(request);
	}
	
	/**
	 * Is any of routing services managers online?
	 */
	public boolean isRSOnline() {
		return restManager.i();
	}
	
	/**
	 * Optimizes waypoints.
	 * @param startingPoint starting point
	 * @param way waypoints between start and end point.
	 * @param endPoint end point.
	 */
	public boolean optimize(double startingPoint[], List<double[]> way, double endPoint[]){
		// The result comes straight from the delegate; way is passed as given.
		return this.restManager.j(startingPoint, way, endPoint);
	}

	/**
	 * Sets the location updating services manager.
	 */
	public RestLibrary setLUSManager(LUSManager _lusManager){
		restManager.k(_lusManager);
		return this;
	}

	/**
	 * Sets the processListener that would listen for events like:
	 * <ul>
	 * <li>process started</li>
	 * <li>process finished</li>
	 * </ul>
	 * 
	 */
	public void setLUSProcessListener(ProcessListener _processListener) {
		// The listener is handed to the delegate, not stored here.
		restManager.l(_processListener);
	}

	/**
	 * Sets the routing services manager.
	 */
	public RestLibrary setRSManager(RSManager _rsManager){
		restManager.m(_rsManager);
		return this;
	}
	
	/**
	 * Sets the processListener that would listen for events like:
	 * <ul>
	 * <li>process started</li>
	 * <li>process finished</li>
	 * </ul>
	 * 
	 */
	public void setRSProcessListener(ProcessListener _processListener) {
		// Like the location variant, only the delegate keeps this listener.
		restManager.n(_processListener);
	}	
	
}
