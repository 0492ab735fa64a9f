/*
 * Prefixes every ad page with one inline script string. The script keeps all MRAID state in the
 * page. Java pushes changes in through window.mraidview, the ad reads them through the
 * window.mraid getters, and actions go out as calls on window.rentavikBridge. The state lives in
 * closure variables, so only those two objects are visible to the ad.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import com.rentavik.lib.component.networkcomponent.rentavik.html.IWrappedContentProvider;

/**
 * Puts the MRAID script before the ad's HTML: window.mraid calls the view's rentavikBridge, and
 * window.mraidview receives the view's events and keeps mraid's state, properties and listeners.
 */
class MraidWrappedContentProvider implements IWrappedContentProvider {
	/**
	 * Listener lists are copied before firing, so a listener that removes itself does not make the
	 * next one skipped. fireChangeEvent overwrites each property, fires stateChange or
	 * viewableChange only when the value changed, and fires sizeChange on every currentPosition.
	 * removeEventListener without a listener empties that event's whole list. expand merges
	 * expandProperties with the current forceOrientation and sends an empty string for a missing
	 * url. setOrientationProperties keeps the merged values for later calls. resize sends the last
	 * properties set, or {} if none were. getVersion always answers 2.0.
	 */
	static final String MRAID_SCRIPT = """
		(function() {
		  var bridge = window.rentavikBridge, listeners = {};
		  var props = {state: 'loading', viewable: false, placementType: 'inline', maxSize: {}, screenSize: {},
		    currentPosition: {}, orientation: '', supports: {}};
		  var expandProperties = {useCustomClose: false, isModal: true};
		  var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
		  var resizeProperties = {};
		  function fire(event, args) {
		    var list = (listeners[event] || []).slice();
		    for (var i = 0; i < list.length; i++) list[i].apply(null, args);
		  }
		  function merge(target, source) {
		    for (var k in source) target[k] = source[k];
		    return target;
		  }
		  window.mraidview = {
		    fireChangeEvent: function(changed) {
		      for (var k in changed) {
		        var old = props[k];
		        props[k] = changed[k];
		        if (k == 'state' && old != changed[k]) fire('stateChange', [changed[k]]);
		        if (k == 'viewable' && old != changed[k]) fire('viewableChange', [changed[k]]);
		        if (k == 'currentPosition') fire('sizeChange', [changed[k].width, changed[k].height]);
		      }
		    },
		    fireErrorEvent: function(message, action) { fire('error', [message, action]); },
		    fireReadyEvent: function() { fire('ready', []); }
		  };
		  window.mraid = {
		    getVersion: function() { return '2.0'; },
		    addEventListener: function(event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
		    removeEventListener: function(event, listener) {
		      var list = listeners[event] || [];
		      if (!listener) list.length = 0; else if (list.indexOf(listener) >= 0) list.splice(list.indexOf(listener), 1);
		    },
		    getState: function() { return props.state; },
		    isViewable: function() { return props.viewable; },
		    getPlacementType: function() { return props.placementType; },
		    getMaxSize: function() { return props.maxSize; },
		    getScreenSize: function() { return props.screenSize; },
		    getCurrentPosition: function() { return props.currentPosition; },
		    supports: function(feature) { return !!props.supports[feature]; },
		    open: function(url) { bridge.open(url); },
		    close: function() { bridge.close(); },
		    expand: function(url) {
		      var p = merge(merge({}, expandProperties), {forceOrientation: orientationProperties.forceOrientation});
		      bridge.expand(url || '', JSON.stringify(p));
		    },
		    getExpandProperties: function() { return expandProperties; },
		    setExpandProperties: function(p) { merge(expandProperties, p); },
		    useCustomClose: function(custom) { expandProperties.useCustomClose = custom; bridge.useCustomClose(custom); },
		    getOrientationProperties: function() { return orientationProperties; },
		    setOrientationProperties: function(p) {
		      bridge.changeOrientationProperiesInLive(JSON.stringify(merge(orientationProperties, p)));
		    },
		    getResizeProperties: function() { return resizeProperties; },
		    setResizeProperties: function(p) { resizeProperties = p; },
		    resize: function() { bridge.resize(JSON.stringify(resizeProperties)); },
		    createCalendarEvent: function(p) { bridge.createCalendarEvent(JSON.stringify(p)); },
		    storePicture: function(url) { bridge.storePicture(url); }
		  };
		})();
		""";

	@Override
	public String prepareWrappedContent(String content) {
		// The script comes before the ad's own markup, so window.mraid already exists when the
		// ad's scripts execute. The content itself is appended unchanged.
		return "<script>" + MRAID_SCRIPT + "</script>" + content;
	}

	/**
	 * The script is shared, so there is nothing to release.
	 */
	@Override
	public void destroy() {
	}
}
