/*
 * Pairs each constant with a private raw string that only fromRawName reads. The match is exact
 * and case-sensitive, and any unmatched value, null included, yields NONE.
 */
package gr.cydetro.map.gl;

public enum ExternalInput {

	CARPE_ITER("CarpeIter"),
	DAYTONA_MOVE("Daytona_Move"),
	DAYTONA_ZOOM("Daytona_Zoom"),
	KEYBOARD("Keyboard"),
	NONE("None"),
	PARROT("Parrot"),
	WUNDERLINQ_MOVE("WunderLINQ_Move"),
	WUNDERLINQ_ZOOM("WunderLINQ_Zoom");

	private final String rawName;

	ExternalInput(String rawName) {
		this.rawName = rawName;
	}

	public static ExternalInput fromRawName(final String rawName) {
		for (final ExternalInput item : ExternalInput.values()) {
			if (item.rawName.equals(rawName)) {
				return item;
			}
		}

		return NONE;
	}

}
