package gr.cydetro.overlay.api;

/**
 * The visual style of the info window (bubble).
 */
public enum BubbleType {

	/**
	 * Default info window.
	 */
	BUBBLE,
	/**
	 * Default info window - solid fill.
	 */
	BUBBLE_1,
	/**
	 * Default info window - dropped box shadow.
	 */
	BUBBLE_2,
	/**
	 * Default info window - gradient.
	 */
	BUBBLE_3,
	/**
	 * Default info window - gradient + dropped box shadow.
	 */
	BUBBLE_4

}
