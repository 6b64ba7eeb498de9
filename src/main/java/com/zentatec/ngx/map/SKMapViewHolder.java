/*
 * A RelativeLayout that stacks the map surface, a placeholder shown until the map is ready, a
 * callout view, attribution labels in the bottom-right corner and a scale view in the top-left
 * corner. Both constructors refuse to run before SKMaps is initialised, and both add the children
 * in the same order, so later children draw above earlier ones. Lifecycle calls are forwarded to
 * the surface view, and the scale view is also handed to the surface view's renderer. Attribution
 * colours and shadows follow the prefix of the current map style name.
 */
package com.zentatec.ngx.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitializationException;
import com.zentatec.ngx.util.SKLogging;

/**
 * This class provides a container/view that is able to show the SKMapSurfaceView with a scale view. 
 */
public class SKMapViewHolder extends RelativeLayout {

    // view on which the OpenGL scene is drawn   
    private SKMapSurfaceView mapSurfaceView;
    
    /**
     * Created in setupOverlays and also stored in the renderer's scaleView field; the holder
     * itself only exposes it through getScaleView.
     */
    private SKMapScaleView scaleView;  
    private Context context;
    
    /**
     * These labels are kept so changeAttributionLabels can restyle them when the map style
     * changes; addAttributionLabel assigns them according to the text it adds.
     */
    private TextView poweredByLabel;
    private TextView osmLabel;
    private TextView separatorLabel;

    /**
     * Wrapper around the scale view; setScaleViewMargins replaces its layout params to move the
     * scale view.
     */
    private RelativeLayout scaleViewLayout;

    // view shown when map is not ready: splash screen
    private RelativeLayout mapNotReadyLayout;
    // view on which the Annotation views are drawn
    private SKCalloutView calloutView;

    
    /**
    * Constructor to be used in Java code
    *
    * @param context The Context the view is running in, through which it can
    * access the current theme, resources, etc.
    */
    public SKMapViewHolder(Context context) {
        super(context);
        this.context = context;
        // Checked before any child is created, so a holder built too early throws
        // SKMapsInitializationException and adds no views.
        if (!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        // The surface view gets its back reference first and is then added as the bottom child;
        // the placeholder and callout added next sit above it.
        mapSurfaceView = new SKMapSurfaceView(context);
        mapSurfaceView.setMapViewHolder(this);
        addView(mapSurfaceView);
        // The placeholder covers the map with a flat colour until removeMapNotReadyLayout hides
        // it.
        mapNotReadyLayout = new RelativeLayout(context);
        mapNotReadyLayout.setBackgroundColor(Color.parseColor("#a0a0a0"));
        addView(mapNotReadyLayout);
        calloutView = new SKCalloutView(context);
        calloutView.setMapViewHolder(this);
        addView(calloutView);
        // add the attribution labels and the scale view
        setupOverlays(context);
    }
    
    /**
    * Constructor that is called when inflating the view from XML. This is called
    * when a view is being constructed from an XML file, supplying attributes
    * that were specified in the XML file. 
    *
    * @param context The Context the view is running in, through which it can
    *        access the current theme, resources, etc.
    * @param attrs The attributes of the XML tag that is inflating the view.
    */
    public SKMapViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Same check and child order as the plain constructor, but each child also receives the
        // XML attributes.
        if (!SKMaps.getInstance().isSKMapsInitialized()) {
            throw new SKMapsInitializationException();
        }
        mapSurfaceView = new SKMapSurfaceView(context, attrs);
        mapSurfaceView.setMapViewHolder(this);
        addView(mapSurfaceView);
        mapNotReadyLayout = new RelativeLayout(context, attrs);
        mapNotReadyLayout.setBackgroundColor(Color.parseColor("#a0a0a0"));
        addView(mapNotReadyLayout);
        calloutView = new SKCalloutView(context, attrs);
        calloutView.setMapViewHolder(this);
        addView(calloutView);
        // add the attribution labels and the scale view
        setupOverlays(context);
    }
    
    protected void removeMapNotReadyLayout() {
        // GONE, not INVISIBLE, takes the placeholder out of layout as well; nothing in this class
        // shows it again.
        mapNotReadyLayout.setVisibility(View.GONE);
    }
    
    /**
     * This function must be called when the map surface must be stopped (i.e. in onPause of the activity/fragment)
     */
    public void onPause() {
        SKLogging.writeLog("SKMapViewHolder", "@onPause ", 0);
        // The call is forwarded unchanged; the holder keeps no paused state of its own.
        mapSurfaceView.onPause();
    }
    
    /**
     * This function must be called when the map surface must be started (i.e. in onResume of the activity/fragment)
     */
    public void onResume() {
        SKLogging.writeLog("SKMapViewHolder", "@onResume ", 0);
        mapSurfaceView.onResume();
    }

    /**
     * This function must be called after the {@link SKMapSurfaceListener#onSurfaceCreated(SKMapViewHolder)} callback is received
     * @return the {@link SKMapSurfaceView} that is added to this {@link SKMapViewHolder}
     */
    public SKMapSurfaceView getMapSurfaceView() {
        // Returns null, with a log entry, until the surface reports it has been created, so
        // callers must wait for onSurfaceCreated or check for null.
        if (mapSurfaceView.isMapSurfaceCreated()) {
            return mapSurfaceView;
        } else {
            SKLogging.writeLog("SKMapViewHolder", "SKMapSurfaceView was not created yet. Call this method after {@link SKMapSurfaceListener#onSurfaceCreated(SKMapViewHolder)} callback is received.", 2);
            return null;
        }
    }
    
    /**
     * Sets the SKMapSurfaceListener for the implementing class    
     *
     * @param mapSurfaceListener
     */
    public void setMapSurfaceListener(SKMapSurfaceListener mapSurfaceListener) {
        // The listener can be set before the surface exists, because it is stored on the surface
        // view directly rather than fetched through getMapSurfaceView.
        mapSurfaceView.setMapSurfaceListener(mapSurfaceListener);
    }
    
    /**
     * Returns the SKCalloutView associated with the SKMapViewHolder
     *
     * @return the callout view 
     */
    public SKCalloutView getCalloutView() {
        return calloutView;
    }

    /**
     * Configures the position and the content for the views overlapping the map.
     */
    private void setupOverlays(Context ctx) {
        // The style file name chooses the label colours and shadows. It is read only once here, so
        // later style changes must go through changeAttributionLabels.
        String currStyle = SKMaps.getInstance().getMapInitSettings().getCurrentMapViewStyle().getStyleFileName();
        LinearLayout mViewAnchorPointView = new LinearLayout(ctx);
        mViewAnchorPointView.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams anchorPointRelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        
        // Ten density-independent pixels converted to device pixels serve as the margin on every
        // side of both overlay containers.
        int valBtwTopAndText = (int) SKMapUtils.dpToPixels(10, ctx);
        anchorPointRelLayoutParams.topMargin = valBtwTopAndText;
        anchorPointRelLayoutParams.bottomMargin = valBtwTopAndText;
        anchorPointRelLayoutParams.rightMargin = valBtwTopAndText;
        anchorPointRelLayoutParams.leftMargin = valBtwTopAndText;
        // The container is anchored to the bottom-right corner, and labels are laid out left to
        // right inside it in the order they are added.
        anchorPointRelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        anchorPointRelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        mViewAnchorPointView.setLayoutParams(anchorPointRelLayoutParams);
                
        addView(mViewAnchorPointView);
        
        // Order matters: the separator is added just before the OSM label, so the row reads first
        // label, separator, OSM label.
        addAttributionLabel("Powered by Scout", currStyle, mViewAnchorPointView);
        addAttributionLabel("OSM", currStyle, mViewAnchorPointView);
        
        scaleViewLayout = new RelativeLayout(ctx);
                
        RelativeLayout.LayoutParams scaleViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        scaleViewLayoutParams.topMargin = valBtwTopAndText;
        scaleViewLayoutParams.bottomMargin = valBtwTopAndText;
        scaleViewLayoutParams.rightMargin = valBtwTopAndText;
        scaleViewLayoutParams.leftMargin = valBtwTopAndText;
        // The scale view starts in the top-left corner; setScaleViewMargins later replaces these
        // params to move it.
        scaleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        scaleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        scaleViewLayout.setLayoutParams(scaleViewLayoutParams);

        addView(scaleViewLayout);
    
        // setup scale view
        scaleView = new SKMapScaleView(getContext(), null);
        scaleView.setVisibility(View.VISIBLE);
        scaleView.setFadeOutEnabled(true);
        // The renderer gets a reference to the same scale view, which requires mapSurfaceView to
        // exist, as both constructors ensure before calling here.
        mapSurfaceView.renderer.scaleView = scaleView;
        scaleViewLayout.addView(scaleView);
        // Bringing the layout to the front makes it the last child, so the scale view draws above
        // the attribution row added earlier.
        scaleViewLayout.bringToFront();
    }

    /**
     * Builds fresh params with the 10 dp base margin on all sides, then adds the caller's offset
     * only to the sides named by the two gravity arguments; either argument may name any side. For
     * example, with a base of 30 px, horizontalMargin 20 and ALIGN_PARENT_RIGHT give a right
     * margin of 50 px, while the other margins stay 30 px.
     */
    protected void setScaleViewMargins(int horizontalMargin, int verticalMargin, int horizontalGravity, int verticalGravity) {

        int valBtwTopAndText = (int) SKMapUtils.dpToPixels(10, context);
        RelativeLayout.LayoutParams scaleViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        scaleViewLayoutParams.topMargin = valBtwTopAndText;
        scaleViewLayoutParams.bottomMargin = valBtwTopAndText;
        scaleViewLayoutParams.rightMargin = valBtwTopAndText;
        scaleViewLayoutParams.leftMargin = valBtwTopAndText;


        if (horizontalGravity == RelativeLayout.ALIGN_PARENT_LEFT || verticalGravity == RelativeLayout.ALIGN_PARENT_LEFT) {
            scaleViewLayoutParams.leftMargin = valBtwTopAndText + horizontalMargin;
        }
        if (horizontalGravity == RelativeLayout.ALIGN_PARENT_RIGHT || verticalGravity == RelativeLayout.ALIGN_PARENT_RIGHT) {
            scaleViewLayoutParams.rightMargin = valBtwTopAndText + horizontalMargin;
        }
        if (horizontalGravity == RelativeLayout.ALIGN_PARENT_TOP || verticalGravity == RelativeLayout.ALIGN_PARENT_TOP) {
            scaleViewLayoutParams.topMargin = valBtwTopAndText + verticalMargin;
        }
        if (horizontalGravity == RelativeLayout.ALIGN_PARENT_BOTTOM || verticalGravity == RelativeLayout.ALIGN_PARENT_BOTTOM) {
            scaleViewLayoutParams.bottomMargin = valBtwTopAndText + verticalMargin;
        }

        scaleViewLayoutParams.addRule(horizontalGravity);
        scaleViewLayoutParams.addRule(verticalGravity);

        // After the new params are set, a relayout is posted to the UI thread, so getContext must
        // be an Activity or the cast throws ClassCastException.
        scaleViewLayout.setLayoutParams(scaleViewLayoutParams);
        ((Activity)getContext()).runOnUiThread(new RelayoutRunnable(this));

    }
    /**
     * Returns the text size for the attribution labels plus padding.
     *
     * @return the text size in pixels
     */
    public float getAttributionsTextSize() {
        // Returns the first label's font size plus 20 dp in pixels, which matches the 10 dp margin
        // above and below the attribution row. It relies on setupOverlays having created that
        // label.
        return poweredByLabel.getTextSize() + (int)SKMapUtils.dpToPixels(2*10, context);

    }
    
    /**
     * Changes the color of the text shown on the attribution labels
     * 
     * @param currentMapViewStyle
     */
    protected void changeAttributionLabels(String currentMapViewStyle) {
        // The two text labels get both colour and shadow and the separator gets colour only,
        // matching how they were first styled when created.
        applyTextStyle(poweredByLabel , currentMapViewStyle);
        applyTextStyle(osmLabel, currentMapViewStyle);
        applyTextColor(separatorLabel , currentMapViewStyle);
    }
    
    /**
     * Creates the view which will display the specified attribution
     * Sets listener for URL on click and adds it to the MapView
     * 
     * @param newAttribution
     *            Attribution to be shown
     * @param currStyle 
     *            Style in which text should be shown
     * @param mViewAnchorPointView
     *            View to which the attribution view belongs to
     */
    private void addAttributionLabel(String newAttribution, String currStyle, LinearLayout mViewAnchorPointView) {
        SpannableString content = new SpannableString(newAttribution);

        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                
        final TextView newAttributionView = new TextView(context);
        newAttributionView.setText(content);
        newAttributionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
         
        applyTextStyle(newAttributionView , currStyle);
        
        // The separator is added to the row just before the OSM label, so it sits between the two
        // labels when they are added in that order.
        if (newAttribution.equals("OSM")) {
            separatorLabel = new TextView(context);
            separatorLabel.setText(" | ");
            separatorLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            applyTextColor(separatorLabel , currStyle);
            mViewAnchorPointView.addView(separatorLabel);
        }

        Intent intent = null;
        
        // Any text other than the powered-by string is treated as the OSM label, so a third call
        // would overwrite osmLabel.
        if (newAttribution.equals("Powered by Scout")) {
            poweredByLabel = newAttributionView;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.sdk.example/?source=sdkAndroid#tour"));
        } else {
            osmLabel = newAttributionView;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.openstreetmap.org/copyright"));
        }
        // NEW_TASK is set because context need not be an Activity, and Android requires this flag
        // to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Intent innerIntent = intent;
        // The intent is passed to the listener through init, which returns the listener itself, so
        // each label opens its own intent when clicked.
        newAttributionView.setOnClickListener(new OnClickListener() {
            private Intent newIntent;
            
            protected OnClickListener init(Intent intent) {
                this.newIntent = intent;
                return this;
            }
            
            @Override
            public void onClick(View v) {  
                context.startActivity(newIntent);                
            }
        }.init(innerIntent));
          
        mViewAnchorPointView.addView(newAttributionView);       
    }


    /**
     * Apply certain style attributes (color , outline) to the passed text view
     * according to the style
     * 
     * @param attributeView
     *            View on which the text will be shown
     * @param currStyle
     *            Current map style
     */
    private static void applyTextStyle(TextView attributeView, String currStyle) {
        applyTextColor(attributeView , currStyle);
        // Style names are matched by prefix: night styles get a dark shadow, outdoor styles a
        // light tinted one, and all other styles a white one. The shadow has radius 1 and no
        // offset.
        if (currStyle.startsWith("nightstyle")) {
            attributeView.setShadowLayer(1, 0, 0, Color.parseColor("#FF000000"));
        } else if (currStyle.startsWith("outdoorstyle")) {
            attributeView.setShadowLayer(1, 0, 0, Color.parseColor("#FFedd8bf"));
        } else {
            attributeView.setShadowLayer(1, 0, 0, Color.parseColor("#FFFFFFFF"));
        }
    }
    
    /**
     * Apply text color to the text view according to the style
     * 
     * @param attributeView
     *            View on which the text will be shown
     * @param currStyle
     *            Current map style
     */
    private static void applyTextColor(TextView attributeView, String currStyle) {
        // Night styles get semi-transparent grey text and all other styles semi-transparent black
        // text; both colours use alpha CC.
        if (currStyle.startsWith("nightstyle")) {
            attributeView.setTextColor(Color.parseColor("#CC9f9f9f"));
        } else {
            attributeView.setTextColor(Color.parseColor("#CC000000"));
        }      
    }
        
    /**
     * Sets the position of the scale view in the map
     * 
     * @param marginLeft the value for the margin to the left of the scaleView
     * @param marginTop the value for the margin to the top of the scaleView
     */
    public void setScaleViewPosition(int marginLeft, int marginTop) {

        // Uses left and top gravity, with marginLeft and marginTop added on top of the 10 dp base
        // margin rather than replacing it.
        setScaleViewMargins(marginLeft, marginTop, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
    }

    /**
     * Both gravity arguments are RelativeLayout rule constants such as ALIGN_PARENT_RIGHT, and
     * both are added as rules.
     */
    public void setScaleViewPosition(int horizontalMargin,  int verticalMargin,  int horizontalGravity, int verticalGravity) {

        setScaleViewMargins(horizontalMargin, verticalMargin, horizontalGravity, verticalGravity);
    }
    


    public SKMapScaleView getScaleView() {
        return scaleView;
    }
    
    public void setScaleViewEnabled(boolean enabled) {
        // The flag is stored in the surface view's needsRedraw field, which isScaleViewEnabled
        // reads back; the scale view's visibility is not changed here.
        mapSurfaceView.needsRedraw = enabled;
    }

    public boolean isScaleViewEnabled() {
        return mapSurfaceView.needsRedraw;
    }
}
