/*
 * Hosts an MRAID ad page and connects it to native code in both directions. Calls from page script
 * through the rentavikBridge interface, and view lifecycle callbacks such as attach, detach,
 * layout and visibility, become numbered events posted to an MraidEventBus, which does the actual
 * work. State and measurements go the other way as script built by JavascriptEventFactory and run
 * as javascript: URLs, but only after mPageLoaded is set. publishBridgeLoaded sends the full
 * initial property set and then the ready event, at most once. onDestroy reports the hidden state,
 * then tears down the receiver, content provider and bus.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.networkcomponent.rentavik.html.CloseableContainer$ICloseDelayed;
import com.rentavik.lib.component.networkcomponent.rentavik.html.ICloseControl;
import com.rentavik.lib.component.networkcomponent.rentavik.html.IRichMediaAdListener;
import com.rentavik.lib.component.networkcomponent.rentavik.html.IWrappedContentProvider;
import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingAwareWebView;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class MraidView extends LoadingAwareWebView implements CloseableContainer$ICloseDelayed {
	public static final String VERSION = "1.0";
	final static String TAG = "MraidView";
	final static LoggerExt LOG = LoggerExt.getInstance();

	static final String INLINE_PLACEMENT_TYPE = "inline";
	static final String INTERSTITIAL_PLACEMENT_TYPE = "interstitial";

	/**
	 * Holds the MraidBridgeState reported to the page as "state" and checked by closeExternally.
	 */
	final MraidViewState mViewState = new MraidViewState();
	private BroadcastReceiver mConfigurationReceiver;
	ViewGroup mContentParent;
	boolean mIsInterstitial;
	IRichMediaAdListener mRichMediaListener;
	private ICloseControl mCloseButtonControl;
	private long mCloseButtonShowDelay;

	/**
	 * Volatile so a write on one thread is seen by reads on another; mPageLoaded gates every
	 * script sent to the page, and mPublishedBridgeLoaded makes publishBridgeLoaded one-shot.
	 */
	volatile boolean mPageLoaded;
	volatile boolean mPublishedBridgeLoaded;
	private JavascriptEventFactory mEventFactory;
	private MraidOverlay<?> mActiveOverlay;
	/**
	 * Field initializers run only after the superclass constructors return, so a call reaching
	 * sendEvent during those constructors sees null here.
	 */
	final MraidEventBus<MraidView> mEventBus = new MraidEventBus<MraidView>(this);
	private IWrappedContentProvider mContentProvider;

	public MraidView(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.mEventFactory = new JavascriptEventFactory("mraidview");

		getSettings().setJavaScriptEnabled(true);

		setFocusableInTouchMode(true);
		setScrollContainer(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		// Older platforms let page script reach any public method of the bridge through reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(this, "rentavikBridge");
		}
		// This installs a fresh wrapper now that this object's fields exist, replacing the one
		// installed while LoadingAwareWebView was constructing.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());

		// The context must be an Activity or this cast throws ClassCastException; the content root
		// found here is what getMaxSize measures.
		mContentParent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
	}

	@JavascriptInterface
	public void changeOrientationProperiesInLive(String orientationProperties) {
		// Sends the same event id as expand, with null where expand passes a URI.
		sendEvent(3, null, orientationProperties);
	}

	@JavascriptInterface
	public void close() {
		sendEvent(2);
	}

	public void closeExternally() {
		// An interstitial still in LOADING is closed by finishing its host Activity directly
		// instead of through the event bus.
		if (mViewState.getState() == MraidBridgeState.LOADING && mIsInterstitial) {
			((Activity) getContext()).finish();
		} else {
			close();
		}
	}

	@JavascriptInterface
	public void createCalendarEvent(String eventJSON) {
		sendEvent(8, eventJSON);
	}

	private void fireEvent(String mraidEvent) {
		// Scripts sent before the page has loaded or after destruction are dropped, not queued.
		if (mPageLoaded && !wasDestroyed()) {
			executeScriptUnSafe(mraidEvent);
		}
	}

	private MraidEventBus<MraidView> getEventBus() {
		return this.mEventBus;
	}

	private void startConfigurationListener() {
		try {
			if (mConfigurationReceiver == null) {
				// The field is assigned before registering, so if registerReceiver throws it stays
				// set and later calls do not register again.
				mConfigurationReceiver = new ConfigurationBroadcastReceiver(this);
				getContext().registerReceiver(mConfigurationReceiver,
						new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
			}
		} catch (Exception e) {
			LOG.logThrowable(TAG, e);
		}
	}

	private void stopConfigurationListener() {
		if (mConfigurationReceiver != null) {
			try {
				getContext().unregisterReceiver(mConfigurationReceiver);
				// Cleared only after a successful unregister; if that throws, the field stays set
				// and the next stop call tries again.
				mConfigurationReceiver = null;
			} catch (Exception e) {
				LOG.logThrowable(TAG, e);
			}
		}
	}

	@JavascriptInterface
	public void expand(String uri, String properties) {
		sendEvent(3, uri, properties);
	}

	void addCurrentPositionValue(Map<String, Object> changedProps) {
		int[] locations = new int[2];
		getLocationOnScreen(locations);
		// Builds a script object literal with unquoted keys, shaped like {x: 10, y:20, width:300,
		// height: 50}, from the on-screen location and measured size, each passed through
		// Utils.scaleToDip.
		StringBuilder builder = new StringBuilder("{");
		builder.append("x: ").append(Utils.scaleToDip(locations[0]));
		builder.append(", y:").append(Utils.scaleToDip(locations[1]));
		builder.append(", width:").append(Utils.scaleToDip(this.getMeasuredWidth()));
		builder.append(", height: ").append(Utils.scaleToDip(this.getMeasuredHeight()));
		builder.append('}');
		changedProps.put("currentPosition", builder.toString());
	}

	void addMaxSizeValue(Map<String, Object> changedProps) {
		String maxSize = getMaxSize();
		// maxSize is left out of the map when there is no content parent, for example after
		// onDestroy clears it.
		if (this.mContentParent != null && maxSize != null) {
			changedProps.put("maxSize", maxSize);
		}
	}

	void addOrientationValue(Map<String, Object> changedProps) {
		changedProps.put("orientation", Utils.getOrientation(getContext()));
	}

	void addPlacementTypeValue(Map<String, Object> changedProps) {
		changedProps.put("placementType", this.mIsInterstitial ? INTERSTITIAL_PLACEMENT_TYPE : INLINE_PLACEMENT_TYPE);
	}

	void addScreenSizeValue(Map<String, Object> changedProps) {
		changedProps.put("screenSize", getScreenSize());
	}

	void addStateValue(Map<String, Object> changedProps) {
		// The enum constant name in lower case, so HIDDEN is reported as "hidden".
		changedProps.put("state", this.mViewState.getState().name().toLowerCase());
	}

	void addSupportedFeatures(Map<String, Object> changedProps) {
		changedProps
				.put("supports", DeviceCapabilitiesManager.getCapabilities(getContext().getApplicationContext()));
	}

	void addViewableValue(Map<String, Object> changedProps) {
		changedProps.put("viewable", Boolean.valueOf(isShown()));
	}

	void executeScriptUnSafe(String script) {
		// Runs the script by loading it as a javascript: URL in this view; no result or error
		// comes back to the caller.
		this.loadUrl("javascript:" + script);
	}

	void fireComplexChangeEvent(Map<String, Object> changedProps) {
		this.fireEvent(this.mEventFactory.createChangeEvent(changedProps));
	}

	void fireErrorEvent(String action, String reason) {
		this.fireEvent(this.mEventFactory.createErrorEvent(action, reason));
	}

	void fireSimpleChangeEvent(String prop, Object value) {
		this.fireEvent(this.mEventFactory.createSimpleChangeEvent(prop, value));
	}

	void fireVisibilityRelatedComplexEvent() {
		this.fireVisibilityRelatedComplexEvent(false);
	}

	void fireVisibilityRelatedComplexEvent(boolean sendState) {
		if (this.mPageLoaded) {
			Map<String, Object> changedProps = new HashMap<String, Object>();
			// By default only viewable and currentPosition are sent; onDestroy passes true to add
			// the state after switching to HIDDEN.
			if (sendState) {
				addStateValue(changedProps);
			}
			addViewableValue(changedProps);
			addCurrentPositionValue(changedProps);
			fireComplexChangeEvent(changedProps);
		}
	}

	MraidOverlay<?> getActiveOverlay() {
		return this.mActiveOverlay;
	}

    public ICloseControl getCloseButtonControl() {
        return mCloseButtonControl;
    }

    public long getCloseButtonShowDelay() {
        return mCloseButtonShowDelay;
    }
    
    @Override
    public long getCloseDelay() {
        // Satisfies CloseableContainer$ICloseDelayed with the delay given to
        // setCloseButtonShowDelay.
        return getCloseButtonShowDelay();
    }
    
    String getMaxSize() {
		StringBuilder sb = new StringBuilder();
		String maxSize = null;
		if (this.mContentParent != null) {
			sb.append('{');
			// These are the Activity content root's dimensions, which are 0 until it has been laid
			// out.
			sb.append("width: ").append(Utils.scaleToDip(this.mContentParent.getWidth())).append(", ");
			sb.append("height: ").append(Utils.scaleToDip(this.mContentParent.getHeight()));
			sb.append('}');
			maxSize = sb.toString();
		} else {
			LOG.logDebug(TAG, "MraidView is not attached to a layout, hence maxSize will be set after attaching");
		}

		return maxSize;
	}

    public IRichMediaAdListener getRichMediaListener() {
        return mRichMediaListener;
    }
    
    String getScreenSize() {
		Context ctx = getContext();
		StringBuilder sb = new StringBuilder();
		int screenWidth = Utils.getScreenWidth(ctx);
		int screenHeight = Utils.getScreenHeight(ctx);
		sb.append('{');
		sb.append("width:").append(Utils.scaleToDip(screenWidth)).append(", ");
		sb.append("height:").append(Utils.scaleToDip(screenHeight));
		sb.append('}');
		return sb.toString();
	}

	String getViewSize() {
		StringBuilder builder = new StringBuilder();
		builder.append('{');
		// Unlike the other size helpers, these are raw measured pixels without Utils.scaleToDip.
		builder.append("width: ").append(getMeasuredWidth());
		builder.append(", height: ").append(getMeasuredHeight());
		builder.append('}');
		return builder.toString();
    }

	public boolean isIsInterstitial() {
		return mIsInterstitial;
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {
		// The wrapping provider is created on the first load and reused; every HTML string goes
		// through prepareWrappedContent before reaching the WebView.
		if (this.mContentProvider == null) {
			this.mContentProvider = new MraidWrappedContentProvider();
		}
		super.loadDataWithBaseURL(baseUrl, mContentProvider.prepareWrappedContent(data), mimeType, encoding, history);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attach and detach send event 5 with true or false and start or stop the configuration
		// receiver, so it stays registered only while the view is in a window.
		this.sendEvent(5, Boolean.valueOf(true));
		startConfigurationListener();
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// HIDDEN is set before the event so the page receives "hidden", and the event fires before
		// the bus is destroyed and the content parent cleared.
		mViewState.setState(MraidBridgeState.HIDDEN);
		fireVisibilityRelatedComplexEvent(true);
		stopConfigurationListener();

		if (this.mContentProvider != null) {
			this.mContentProvider.destroy();
		}

		mContentParent = null;
		this.mEventBus.destroy();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.sendEvent(5, Boolean.valueOf(false));
		stopConfigurationListener();
	}

	@Override
	public boolean onKey(Activity activity, int keyCode, KeyEvent event) {
		// Key events are never consumed here.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Event 7 is sent only when the layout's size or position actually changed, not on every
		// pass.
		if (changed) {
			this.sendEvent(7);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The raw View visibility constant, such as View.GONE, is passed on rather than a boolean.
		this.sendEvent(4, Integer.valueOf(visibility));
	}

	@JavascriptInterface
	public void open(String uri) {
		this.sendEvent(1, uri);
	}

	void publishBridgeLoaded() {
		// All three conditions must hold, so this can be called repeatedly until they do. The
		// change event goes first, so the page has state, placement, sizes, features and
		// orientation when ready fires; the ready script runs directly rather than through
		// fireEvent.
		if (this.mPageLoaded && !this.mPublishedBridgeLoaded && isShown()) {
			Map<String, Object> changedProps = new HashMap<String, Object>();
			addStateValue(changedProps);
			addPlacementTypeValue(changedProps);
			addViewableValue(changedProps);
			addMaxSizeValue(changedProps);
			addScreenSizeValue(changedProps);
			addSupportedFeatures(changedProps);
			addOrientationValue(changedProps);
			fireComplexChangeEvent(changedProps);
			executeScriptUnSafe(mEventFactory.createReadyEvent());
			this.mPublishedBridgeLoaded = true;
		}
	}

	@JavascriptInterface
	public void resize(String properties) {
		this.sendEvent(10, properties);
	}

	void sendEvent(int eventId, Object... arguments) {
		MraidEventBus<MraidView> eventBus = getEventBus();
		// Null only during superclass construction, before mEventBus is assigned; such events are
		// logged and discarded.
		if (eventBus != null) {
			eventBus.sendEvent(eventId, arguments);
		} else {
            LOG.logWarning(TAG, "Events bus is not ready yet.");
        }
	}

    public void setCloseButtonControl(ICloseControl closeButtonControl) {
        mCloseButtonControl = closeButtonControl;
    }

    public void setCloseButtonShowDelay(long closeButtonShowDelay) {
        mCloseButtonShowDelay = closeButtonShowDelay;
    }

	public void setIsInterstitial(boolean isModal) {
		this.mIsInterstitial = isModal;
	}

	void setOpenedOverlay(MraidOverlay<?> overlay) {
		this.mActiveOverlay = overlay;
	}

    public void setRichMediaListener(IRichMediaAdListener listener) {
        mRichMediaListener = listener;
    }

	@Override
	public void setWebViewClient(WebViewClient client) {
		// LoadingAwareWebView wraps this wrapper again, so callbacks pass through the loading bar
		// logic, then MraidView$WebClient, then the given client.
		super.setWebViewClient(new MraidView$WebClient(this, client));
	}

	@JavascriptInterface
	public void storePicture(String pictureUrl) {
		this.sendEvent(9, pictureUrl);
	}

	@JavascriptInterface
	public void useCustomClose(final boolean shouldUseCustomControl) {
        // Page script calls arrive off the UI thread, so the change is posted. The control is read
        // once, so the runnable uses the one present at call time, and passing true hides the
        // built-in close control.
        final ICloseControl closeButtonControl = mCloseButtonControl;
        if (closeButtonControl != null) {
            post(new Runnable() {
                public void run() {
                    closeButtonControl.setVisible(!shouldUseCustomControl);
                }
            });
        }
    }
}
