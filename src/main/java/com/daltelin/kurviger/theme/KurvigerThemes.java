/*
 * Lists the built-in render themes, each read as an XML stream from the app's assets at a fixed
 * relative path. Each constant can hold a menu callback that callers set and get back. The
 * resource provider and mapsforge flag are fixed, because their setters ignore the value passed
 * in.
 */
package com.daltelin.kurviger.theme;

import java.io.InputStream;

import org.oscim.backend.AssetAdapter;
import org.oscim.theme.ThemeFile;
import org.oscim.theme.XmlRenderThemeMenuCallback;
import org.oscim.theme.XmlThemeResourceProvider;

/**
 * Embedded {@link ThemeFile} themes.<br/>
 * Make sure resources are available in assets.
 */
public enum KurvigerThemes implements ThemeFile {
	/**
	 * The default style
	 */
	DEFAULT("kurviger/default.xml"),
	/**
	 * OpenMapTiles style
	 */
	OPENMAPTILES("kurviger/openmaptiles.xml");

	private final String path;
	/**
	 * Enum constants are single shared instances, so a callback set on DEFAULT is seen by every
	 * user of DEFAULT.
	 */
	private XmlRenderThemeMenuCallback menuCallback;

	private KurvigerThemes(final String path) {
		this.path = path;
	}

	@Override
	public String getRelativePathPrefix() {
		return "";
	}

	@Override
	public XmlThemeResourceProvider getResourceProvider() {
		return null;
	}

	@Override
	public XmlRenderThemeMenuCallback getMenuCallback() {
		return menuCallback;
	}

	@Override
	public InputStream getRenderThemeAsStream() {
		return AssetAdapter.readFileAsStream(path);
	}

	@Override
	public boolean isMapsforgeTheme() {
		return false;
	}

	/**
	 * The argument is ignored, so isMapsforgeTheme keeps returning false.
	 */
	@Override
	public void setMapsforgeTheme(boolean mapsforgeTheme) {
	}

	@Override
	public void setMenuCallback(XmlRenderThemeMenuCallback menuCallback) {
		this.menuCallback = menuCallback;
	}

	/**
	 * The argument is ignored, so getResourceProvider keeps returning null.
	 */
	@Override
	public void setResourceProvider(XmlThemeResourceProvider resourceProvider) {
	}
}
