/*
 * Runs the main measuring screen. It sizes the graph and scale images from the screen width, and
 * shows each reading delivered to onValue as a Roman numeral and as a decimal scaled through a
 * lookup table. Drawer actions go to PremiumFacade. Pause, resume and release go to one
 * DetectorManager, and the same manager is handed to the surface view and to any GraphFragment
 * shown. Back presses first close the drawer, then remove a shown graph fragment, and leave the
 * screen only when PremiumFacade.canShowInterstitial returns true.
 */
package pl.weldevo.newvibrometer

import android.app.FragmentTransaction
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.zipoapps.premiumhelper.util.BannerVisibilityHandler

import io.paperdb.Paper
import pl.weldevo.newvibrometer.PremiumFacade.INSTANCE as PremiumFacade

/**
 * Receives raw readings through onValue, and supplies the drawer layout, the bannerContainer view
 * and itself through c, d and getActivity.
 */
class MainActivity : AppCompatActivity(), ValueListener, BannerVisibilityHandler.a_2 {

    // UI Components
    private lateinit var richterTextView: TextView
    private lateinit var mercalliTextView: TextView
    private lateinit var richterCircleDescription: TextView
    private lateinit var mercalliCircleDescription: TextView
    private lateinit var graphOverlay: ImageView
    private lateinit var richterCircle: ImageView
    private lateinit var mercalliCircle: ImageView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navView: NavigationView

    // Data Components
    private lateinit var detectorManager: DetectorManager
    /**
     * Non-null only while a GraphFragment added by showDetectorFragment is in place; the back
     * press handler reads it to decide whether a press removes that fragment.
     */
    private var detectorFragment: GraphFragment? = null
    private var fragmentTransaction: FragmentTransaction? = null

    // Bitmap Resources
    private var graphBitmap: Bitmap? = null
    private var richterBitmap: Bitmap? = null
    private var mercalliBitmap: Bitmap? = null

    // Constants
    private val magnitudeScale = floatArrayOf(
        1f, 1f, 2f, 3.5f, 4f, 4.5f,
        5.5f, 6f, 6.5f, 7f, 7.5f, 8f, 9f, 10f
    )

    // Callbacks
    private val backPressCallback = object : OnBackPressedCallback(true) {
        // Handles one back press by checking in priority order: an open drawer, then a shown graph
        // fragment, then leaving the screen.
        override fun handleOnBackPressed() {
            when {
                drawerLayout.isDrawerOpen(GravityCompat.START) -> {
                    drawerLayout.closeDrawers()
                }
                hasDetectorFragment() -> {
                    removeDetectorFragment()
                }
                else -> {
                    if (PremiumFacade.canShowInterstitial(this@MainActivity)) {
                        // Disabling this callback before re-dispatching lets the dispatcher fall
                        // through to the default back handling; left enabled, the dispatcher would
                        // call this same method again.
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        }
    }

    // Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
        super.onCreate(savedInstanceState)
        Paper.init(this)
        setupNavigation()
        setupDetector()
        setupButtons()
        setupGraphOverlay()
        // setupBitmaps must run before setupDescriptions, which measures richterBitmap; if they
        // ran the other way round, the bitmap sizes would fall back to 0 and the descriptions
        // would be placed as if the image were empty.
        setupBitmaps()
        setupTextViews()
        setupDescriptions()

        BannerVisibilityHandler.a.a(this)

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onDestroy() {
        // Releases the manager created in setupDetector; onPause and onResume pause and resume the
        // same instance.
        detectorManager.release()
        super.onDestroy()
    }

    override fun onPause() {
        detectorManager.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        detectorManager.resume()
        // Refreshes the drawer items each time the screen returns, so they reflect the current
        // PremiumFacade answers.
        updateMenuItems()
    }

    // Value Listener Implementation
    override fun onValue(rawValue: Float) {
        // For rawValue 3.47 the Mercalli text is III, because 3.47 rounds to 3, while the Richter
        // text is 3.7 from interpolateMagnitude; the second rounding keeps one decimal.
        val intPart = Math.round(rawValue)
        val scaledValue = interpolateMagnitude(rawValue)
        val floatValue = Math.round(scaledValue * 10) / 10.0f

        mercalliTextView.text = toRomanNumeral(intPart)
        richterTextView.text = floatValue.toString()

        // Passes both the one-decimal scaled value and the untouched raw reading on to
        // CalibrationDialogs.
        CalibrationDialogs.updateCalibrationValue(floatValue, rawValue)
    }

    /**
     * Looks the drawer up by id rather than reading the drawerLayout field, so it does not depend
     * on setupNavigation having run.
     */
    override fun c(): DrawerLayout = findViewById(R.id.drawer_layout)

    override fun d(): View = findViewById(R.id.bannerContainer)

    override fun getActivity(): AppCompatActivity = this

    override fun a(): Boolean {
        return PremiumFacade.isRateDialogShown()
    }

    // Setup Methods
    private fun setupNavigation() {
        drawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)
        val btnMenu = findViewById<ImageView>(R.id.btnMenu)

        btnMenu.setOnClickListener { openDrawer(it) }
        navView.setNavigationItemSelectedListener { onNavigationItemSelected(it) }

        // Sets the drawer items before the first onResume, which refreshes them again.
        updateMenuItems()
    }

    private fun setupDetector() {
        detectorManager = DetectorManager(this)
        val metrics = resources.displayMetrics

        // Forces the graph frame into a square as wide as the screen, for example 1080 by 1080
        // pixels on a 1080-pixel-wide display; the surface container below gets the same size, so
        // the two line up.
        findViewById<FrameLayout>(R.id.frame_graph).apply {
            layoutParams = layoutParams.apply {
                width = metrics.widthPixels
                height = width
            }
        }

        val surfaceView = findViewById<SurfaceView>(R.id.layout_surfaceViewSide)

        findViewById<RelativeLayout>(R.id.layout_surfaceViewSideContainer).apply {
            layoutParams = layoutParams.apply {
                width = metrics.widthPixels
                height = width
            }
        }

        // The surface is handed to the manager only after its container has been resized.
        detectorManager.attachSurface(surfaceView)
    }

    private fun setupButtons() {
        findViewById<GlowButton>(R.id.btnInfo).setOnClickListener { onInfoButtonClick(it) }
        findViewById<GlowButton>(R.id.btnStart).setOnClickListener { onStartButtonClick(it) }
    }

    private fun setupGraphOverlay() {
        val metrics = resources.displayMetrics

        graphOverlay = findViewById(R.id.layout_graphOverlay)
        val graphWidth = metrics.widthPixels

        // The overlay is decoded at resource size, then scaled to the same width-by-width square
        // as the graph frame.
        graphBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.graph_overlay),
            graphWidth,
            graphWidth,
            true
        )

        graphOverlay.setImageBitmap(graphBitmap)
    }

    private fun setupBitmaps() {
        val metrics = resources.displayMetrics

        richterCircle = findViewById(R.id.layout_richterCircle)
        mercalliCircle = findViewById(R.id.layout_mercalliCircle)

        // Both scale images share one size; at a width of 1080 that is 575 by 177 pixels after
        // truncation.
        richterBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.scale_richter_wf),
            (.53241f * metrics.widthPixels).toInt(),
            (.16471f * metrics.widthPixels).toInt(),
            true
        )

        mercalliBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.scale_mercalli_wf),
            (.53241f * metrics.widthPixels).toInt(),
            (.16471f * metrics.widthPixels).toInt(),
            true
        )

        // At a width of 1080 this gives 540 - 575 * 0.1548 ≈ 450 for the side padding and 1080 / 9
        // = 120 for the vertical padding.
        val paddingLeft = (metrics.widthPixels / 2f - (mercalliBitmap?.width ?: 0) * .1548f).toInt()
        val paddingTop = (metrics.widthPixels / 9f).toInt()
        // The Richter circle is padded at top and right, the Mercalli circle at left and bottom,
        // so the two images sit mirrored about the screen centre.
        richterCircle.setPadding(0, paddingTop, paddingLeft, 0)
        mercalliCircle.setPadding(paddingLeft, 0, 0, paddingTop)

        richterCircle.setImageBitmap(richterBitmap)
        mercalliCircle.setImageBitmap(mercalliBitmap)
    }

    private fun setupTextViews() {
        // Integer arithmetic: at a width of 1080 this is 144 pixels; the Richter text is pushed
        // down and the Mercalli text up by that amount.
        val paddingTop = resources.displayMetrics.widthPixels * 2 / 15

        richterTextView = findViewById<TextView>(R.id.layout_richter).apply {
            setTextColor(resources.getColor(R.color.richter_text))
            setPadding(0, paddingTop, 0, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        }

        mercalliTextView = findViewById<TextView>(R.id.layout_mercalli).apply {
            setTextColor(resources.getColor(R.color.mercalli_text))
            setPadding(0, 0, 0, paddingTop)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        }
    }

    private fun setupDescriptions() {
        val metrics = resources.displayMetrics

        richterCircleDescription = findViewById(R.id.layout_richterCircleDescription)
        mercalliCircleDescription = findViewById(R.id.layout_mercalliCircleDescription)

        richterCircleDescription.setText(R.string.label_richter_scale)
        mercalliCircleDescription.setText(R.string.label_mercalli_scale)

        // At a width of 1080: 960 - 177 * 0.15 ≈ 933 pixels.
        val paddingTop = (metrics.widthPixels * 8 / 9).toFloat() - (richterBitmap?.height ?: 0) * .15f
        val halfWidth = (metrics.widthPixels / 2).toFloat()
        // At a width of 1080: 1080 - (540 + 575 * 0.8452) ≈ 54 pixels, used as the left inset for
        // Richter and the right inset for Mercalli.
        val descriptionPosition = metrics.widthPixels - (halfWidth + (richterBitmap?.width ?: 0) * .8452f)

        richterCircleDescription.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            gravity = Gravity.LEFT
            setPadding(descriptionPosition.toInt(), 0, 0, paddingTop.toInt())
        }

        mercalliCircleDescription.apply {
            setTextColor(resources.getColor(R.color.mercalli_text))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            gravity = Gravity.RIGHT
            setPadding(0, paddingTop.toInt(), descriptionPosition.toInt(), 0)
        }
    }

    // Event Handlers
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every branch falls through to closing the drawer, and true is returned even for unknown
        // ids, so any tap counts as handled.
        when (item.itemId) {
            R.id.actionShowRateDialog -> PremiumFacade.showRateDialog(this)
            R.id.actionSpecialOffer -> PremiumFacade.showSpecialOffer(this)
            R.id.actionBuyPremium -> PremiumFacade.showPaywall(this, "main_screen_drawer")
            R.id.actionMoreApps -> PremiumFacade.showPremiumOffer(this)
            R.id.actionInfo -> PremiumFacade.showDialog(supportFragmentManager)
            R.id.actionShowDetectorFragment -> showDetectorFragment()
            R.id.actionSendFeedback -> PremiumFacade.showFeedbackDialog(this)
            R.id.actionReview -> PremiumFacade.showReviewDialog(this)
            else -> null
        }
        drawerLayout.closeDrawers()
        return true
    }

    private fun onInfoButtonClick(view: View) {
        PremiumFacade.showDialog(supportFragmentManager)
    }

    private fun onStartButtonClick(view: View) {
        startMeasurement()
    }

    // Helper Methods
    private fun hasDetectorFragment(): Boolean = detectorFragment != null

    private fun openDrawer(view: View) {
        drawerLayout.openDrawer(GravityCompat.START)
    }

    private fun showDetectorFragment() {
        // Uses the platform fragmentManager rather than the supportFragmentManager used for
        // dialogs; removeDetectorFragment must use the same manager to find the fragment.
        fragmentTransaction = fragmentManager.beginTransaction()
        // Each call builds a new GraphFragment that shares this activity's DetectorManager, and it
        // replaces whatever is in the detector_fragment container.
        detectorFragment = GraphFragment().apply { setDetectorManager(detectorManager) }
        fragmentTransaction?.apply {
            replace(R.id.detector_fragment, detectorFragment)
            commit()
        }
    }

    private fun removeDetectorFragment() {
        if (detectorFragment != null) {
            fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction?.apply {
                remove(detectorFragment)
                commit()
            }
            // Clearing the field sends the next back press on to the leave branch.
            detectorFragment = null
        }
    }

    /**
     * Values outside 1 to 12 are clamped: 0 or below gives I, and 12 or above gives XII.
     */
    private fun toRomanNumeral(value: Int): String = when (value) {
        in Int.MIN_VALUE..1 -> "I"
        2 -> "II"
        3 -> "III"
        4 -> "IV"
        5 -> "V"
        6 -> "VI"
        7 -> "VII"
        8 -> "VIII"
        9 -> "IX"
        10 -> "X"
        11 -> "XI"
        else -> "XII"
    }

    private fun updateMenuItems() {
        val menu = navView.menu
        val removeAdsItem = menu.findItem(R.id.actionBuyPremium)
        val rateDialogItem = menu.findItem(R.id.actionShowRateDialog)
        val premiumItem = menu.findItem(R.id.actionMoreApps)

        removeAdsItem.isVisible = !PremiumFacade.isRateDialogShown()
        premiumItem.isVisible = PremiumFacade.shouldShowAds()
        rateDialogItem.title = getString(
            if (PremiumFacade.isRateDialogShown()) R.string.label_show_rate_dialog
            else R.string.label_no_thanks
        )
    }

    // Looks up the table entry for the whole part and moves towards the next one in steps of a tenth
    private fun interpolateMagnitude(value: Float): Float {
        // Floor, not truncation, picks the table entry; index and index + 1 must both lie within
        // the 14-entry magnitudeScale, so value has to be at least 0 and below 13.
        val index = Math.floor(value.toDouble()).toInt()
        // t keeps only whole tenths; 3.47 gives t = 4, so the result moves in tenth steps rather
        // than smoothly.
        val t = ((value - index) * 10).toInt()

        val startValue = magnitudeScale[index]
        val endValue = magnitudeScale[index + 1]

        val fraction = t / 10f
        // For 3.47: start 3.5, end 4, fraction 0.4, result 3.5 + 0.4 * 0.5 = 3.7.
        return startValue + fraction * (endValue - startValue)
    }

    private fun startMeasurement() {
        // The Start button reaches measurement only through this call to CalibrationDialogs, with
        // this activity passed along.
        CalibrationDialogs.onDialogRequested(2, this)
    }
}
