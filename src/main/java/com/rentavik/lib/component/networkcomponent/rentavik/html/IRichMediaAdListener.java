package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * Listener that a rich media ad view keeps for its owner.
 */
public interface IRichMediaAdListener {
}
