/*
 * Declares resource keys for turn instructions, waypoint roles and turn_onto, and holds a single
 * BundleMessages instance.
 */
package gr.cydetro.rest;

import gr.cydetro.core.BundleMessages;
import gr.cydetro.core.ResString;

public interface ResourceProxy{
	/**
	 * Built once when the interface is initialized, with ResourceProxy.class passed in, and shared
	 * by every user.
	 */
	public static final BundleMessages bundleMessages = new BundleMessages(ResourceProxy.class);

	/**
	 * Each constant implements ResString, so it can be passed wherever a resource key is expected.
	 */
	public enum string implements ResString{

		instruction_beeline ,
		instruction_destination ,
		instruction_exit_left ,
		instruction_exit_right ,
		instruction_keep_left ,
		instruction_keep_right ,
		instruction_left ,
		instruction_none ,
		instruction_right ,
		instruction_roundabout_enter ,
		instruction_roundabout_exit ,
		instruction_sharp_left ,
		instruction_sharp_right ,
		instruction_slight_left ,
		instruction_slight_right ,
		instruction_straight ,
		instruction_uturn ,
		instruction_uturn_left ,
		instruction_uturn_right ,
		instruction_via ,
		turn_onto ,
		waypoint_end ,
		waypoint_shape ,
		waypoint_start ,
		waypoint_via

	}

}
