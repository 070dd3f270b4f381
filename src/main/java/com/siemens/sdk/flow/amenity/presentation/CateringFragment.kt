/*
 * Drives a catering screen with two tabs: a menu of orderable items that can be filtered by
 * category, and a list of earlier orders. A sliding bottom panel holds the cart. The view model
 * delivers menus, categories and orders through three LiveData streams, which are observed between
 * onResume and onPause. Each result switches the shimmer, the empty-list text and the adapter that
 * the shared main RecyclerView shows. The cart is currentOrder: adding or removing an item changes
 * its assignments, asks the view model to recalculate it, then refreshes the price summary and the
 * main button. Editing an earlier order loads that order into currentOrder and sets isEditMode
 * until the order is sent, the cart is emptied or the edit is cancelled.
 */
package com.siemens.sdk.flow.amenity.presentation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.amenity.data.TrmCateringCategory
import com.siemens.sdk.flow.amenity.data.TrmCateringItem
import com.siemens.sdk.flow.amenity.data.TrmCateringOrder
import com.siemens.sdk.flow.amenity.data.TrmCateringOrderAssignment
import com.siemens.sdk.flow.amenity.domain.TrmCateringCartAdapter
import com.siemens.sdk.flow.amenity.domain.TrmCateringCategoriesAdapter
import com.siemens.sdk.flow.amenity.domain.TrmCateringItemAdapter
import com.siemens.sdk.flow.amenity.domain.TrmCateringOrderAdapter
import com.siemens.sdk.flow.databinding.FragmentAmenityCateringBinding
import com.siemens.sdk.flow.trm.TrmFragment
import com.siemens.sdk.flow.utils.ui.dpToPx
import com.siemens.sdk.flow.utils.ui.setAllEnabled

import de.talnolor.slidinguppanel.SlidingUpPanelLayout

import java.util.Date
import java.util.Locale

/**
 * Catering Fragment
 * [TrmFragment]
 */
class CateringFragment : TrmFragment("amy_catering_list") {

    /**
     * Views are assigned from the inflated binding in onCreateView, and every method below reads
     * them. Nothing here may run before onCreateView has finished, or the lateinit access throws.
     */
    private lateinit var cateringTabLayout: TabLayout
    private lateinit var cateringShimmer: ShimmerFrameLayout
    private lateinit var cateringSwipeView: SwipeRefreshLayout
    private lateinit var cateringCategoriesRecyclerView: RecyclerView
    private lateinit var cateringMainRecyclerView: RecyclerView
    private lateinit var cateringMainEmptyList: TextView
    private lateinit var cateringEditLayout: LinearLayout
    private lateinit var cateringEditCancel: ImageView
    private lateinit var cateringEditTextBar: TextView
    private lateinit var cateringSummaryLayout: LinearLayout
    private lateinit var cateringSummaryPrice: TextView
    private lateinit var cateringSummaryTax: TextView

    /**
     * The cart lives inside the sliding panel. Its close button, empty text and list are shown by
     * showCart when the panel expands and hidden by collapseCart when it collapses.
     */
    private lateinit var cateringCartLayout: ConstraintLayout
    private lateinit var cateringCartEmptyList: TextView
    private lateinit var cateringCartRecyclerView: RecyclerView
    private lateinit var cateringCartCloseBtn: ImageView
    private lateinit var cateringSlideLayout: SlidingUpPanelLayout
    private lateinit var cateringMainButton: Button
    private lateinit var cateringMainLayout: RelativeLayout

    /**
     * The main RecyclerView has no fixed adapter. The observers swap adapterItems in for the menu
     * tab and adapterOrders in for the orders tab.
     */
    private lateinit var adapterItems: TrmCateringItemAdapter
    private lateinit var adapterCategories: TrmCateringCategoriesAdapter
    private lateinit var adapterCart: TrmCateringCartAdapter
    private lateinit var adapterOrders: TrmCateringOrderAdapter

    /**
     * Read from the activity intent in onViewCreated and copied into every fresh cart order
     * (onViewCreated, confirmOrder, leaveEditMode). A missing extra becomes the text "null"
     * through toString.
     */
    private lateinit var tripRef: String
    private lateinit var tripLabel: String

    /**
     * The cart being built or edited. It is replaced by the object calculateOrder returns after
     * each change, so never keep a reference to an earlier instance.
     */
    private var currentOrder: TrmCateringOrder = TrmCateringOrder()
    /**
     * Items of the first active menu. Category filtering always filters this full list, and the
     * categories observer checks it before showing the empty text.
     */
    private var menuItems: List<TrmCateringItem> = listOf()

    /**
     * View Model "Lazy" initialisation
     */
    private val viewModel by viewModels<CateringViewModel>()

    /**
     * Tells if cart is from some previous order to update it
     */
    private var isEditMode = false

    // region LIFECYCLE

    /** @see [Fragment.onCreate] */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is created lazily by viewModels on this first access and gets the context
        // and activity before any view exists.
        super.onCreate(savedInstanceState)
        // viewModel
        viewModel.init(requireContext(), requireActivity())
    }

    /** @see [Fragment.onCreateView] */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // binding
        val binding = FragmentAmenityCateringBinding.inflate(inflater, container, false)
        // bind layout elements
        cateringMainLayout = binding.cateringMainRl
        cateringTabLayout = binding.cateringFilterTl
        cateringShimmer = binding.shimmerLayout
        cateringSwipeView = binding.trmAmyCateringListSrl
        cateringCategoriesRecyclerView = binding.trmAmyCateringCategoriesRv
        cateringMainRecyclerView = binding.trmAmyCateringListRv
        cateringMainEmptyList = binding.trmAmyCateringEmptyTv
        // cart summary
        cateringEditLayout = binding.trmAmyCateringCartEditLl
        cateringEditCancel = binding.trmAmyCateringCartEditCancelIv
        cateringEditTextBar = binding.trmAmyCateringCartEditTv
        cateringSummaryLayout = binding.trmAmyCateringCheckoutInnerLl
        cateringSummaryPrice = binding.trmAmyCateringCheckoutPriceTv
        cateringSummaryTax = binding.trmAmyCateringCheckoutTaxTv
        // bottom slider
        cateringCartLayout = binding.trmAmyCateringCartLl
        cateringCartEmptyList = binding.trmAmyCateringEmptyCartTv
        cateringCartRecyclerView = binding.trmAmyCateringCartRv
        cateringCartCloseBtn = binding.trmAmyCateringCloseCartIv
        cateringSlideLayout = binding.cateringSlidingLayout
        cateringMainButton = binding.trmAmyCateringMainButton
        // adapters
        adapterItems = TrmCateringItemAdapter(
            context = requireContext(),
            onClick = ::onItemClicked,
        )
        // The cart's plus and minus buttons use the same methods as the menu, so quantities,
        // totals and the main button update the same way from both places.
        adapterCart = TrmCateringCartAdapter(
            context = requireContext(),
            onAddItem = ::addItemToCart,
            onRemoveItem = ::removeItemToCart,
        )
        // Edit loads an order back into the cart; cancel asks for confirmation before the view
        // model cancels it.
        adapterOrders = TrmCateringOrderAdapter(
            context = requireContext(),
            callbackEdit = ::onEditClicked,
            callbackCancel = ::onCancelClicked,
        )
        adapterCategories = TrmCateringCategoriesAdapter(
            context = requireContext(),
            onCategorySelected = ::onCategorySelected,
        )
        // setup layout for startup
        setMainButton(CateringStep.MENU)
        setSwipeRefresh(CateringStep.MENU)
        setRecyclerView(CateringStep.MENU)
        // Both listeners are registered once per view creation and drive every later switch
        // between menu, orders and cart.
        configureSlidingPanel()
        configureTabLayout()
        return binding.root
    }

    /**
     * Registering here and removing in onPause keeps one observer per stream. Each resume creates
     * new lambdas, so without the removal a second observer would be added. A newly attached
     * LiveData observer also receives the last value again, so the latest results are redrawn on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        // CATERING MENUS
        viewModel.getCateringMenuResult().observe(this) { cateringMenuList ->
            cateringMenuList.toString()
            // Only entries whose status is 1 or 0 are kept. A null status fails both comparisons
            // and is dropped. For example, statuses 2, null and 0 leave only the entry with 0.
            if (cateringMenuList.isNotEmpty()) {
                val menuFilter = cateringMenuList.filter {
                    it.status?.toInt() == 1 || it.status?.toInt() == 0
                }.takeIf {
                    it.isNotEmpty()
                } ?: run {
                    setEmptyList(CateringStep.MENU)
                    // Returning here skips the code at the end of this observer, so the shimmer is
                    // stopped first. setEmptyList still clears the refresh spinner.
                    stopShimmer()
                    return@observe
                }
                // take the items of the first menu
                val templateMenu = menuFilter.toList()
                // Only the first remaining menu is used; the items of any further active menus are
                // not shown.
                val cateringItems = templateMenu[0].cateringItems
                menuItems = if (cateringItems.isNotEmpty()) {
                    cateringItems.map { it.cateringItem }
                } else listOf()
                menuItems.takeIf {
                    it.isNotEmpty()
                } ?: run {
                    setEmptyList(CateringStep.MENU)
                    return@observe
                }
                // Submitting the full list also clears any category filter that was applied
                // before.
                adapterItems.submitList(menuItems)
                cateringMainEmptyList.visibility = View.GONE
                cateringMainRecyclerView.visibility = View.VISIBLE
                // The adapter is set again because the orders observer may have put adapterOrders
                // into this same RecyclerView.
                cateringMainRecyclerView.adapter = adapterItems
                cateringCategoriesRecyclerView.adapter = adapterCategories
                cateringCategoriesRecyclerView.visibility = View.VISIBLE
                // set recycler layout and update
                setRecyclerView(CateringStep.MENU)
            } else {
                setEmptyList(CateringStep.MENU)
            }
            // stop loading
            stopShimmer()
            cateringSwipeView.isRefreshing = false
        }
        // CATERING CATEGORIES
        viewModel.getCateringCategoriesResult().observe(this) { cateringCategoryList ->
            cateringCategoryList.toString()
            // An empty or inactive category result only shows the empty text when no menu items
            // are loaded. A menu already on screen therefore stays visible without categories.
            if (cateringCategoryList.isNotEmpty()) {
                val categoryFilter = cateringCategoryList.filter {
                    it.status?.toInt() == 1 || it.status?.toInt() == 0
                }.takeIf {
                    it.isNotEmpty()
                } ?: run {
                    if (menuItems.isEmpty()) setEmptyList(CateringStep.MENU)
                    return@observe
                }
                // Categories use the same status rule as menus: only 1 or 0 is shown.
                adapterCategories.submitList(categoryFilter)
                cateringMainEmptyList.visibility = View.GONE
                cateringMainRecyclerView.visibility = View.VISIBLE
                cateringMainRecyclerView.adapter = adapterItems
                cateringCategoriesRecyclerView.adapter = adapterCategories
                cateringCategoriesRecyclerView.visibility = View.VISIBLE
                // set recycler layout
                setRecyclerView(CateringStep.MENU)
            } else {
                if (menuItems.isEmpty()) setEmptyList(CateringStep.MENU)
            }
            // stop loading
            stopShimmer()
            cateringSwipeView.isRefreshing = false
        }
        // CATERING ORDERS
        viewModel.getCateringOrderResult().observe(this) { cateringOrders ->
            cateringOrders.toString()
            // Orders use the same status filter. The list replaces the menu in the main
            // RecyclerView and hides the category strip.
            if (cateringOrders.isNotEmpty()) {
                val ordersFilter = cateringOrders.filter {
                    it.status?.toInt() == 1 || it.status?.toInt() == 0
                }.takeIf {
                    it.isNotEmpty()
                } ?: run {
                    setEmptyList(CateringStep.ORDERS)
                    stopShimmer()
                    return@observe
                }
                adapterOrders.submitList(ordersFilter.toList())
                cateringMainEmptyList.visibility = View.GONE
                cateringMainRecyclerView.visibility = View.VISIBLE
                cateringMainRecyclerView.adapter = adapterOrders
                cateringCategoriesRecyclerView.visibility = View.GONE
                // set recycler layout
                setRecyclerView(CateringStep.ORDERS)
            } else {
                setEmptyList(CateringStep.ORDERS)
            }
            // stop loading
            stopShimmer()
            cateringSwipeView.isRefreshing = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes the observers registered in onResume; see the note there on why they must be
        // paired.
        viewModel.getCateringMenuResult().removeObservers(this)
        viewModel.getCateringCategoriesResult().removeObservers(this)
        viewModel.getCateringOrderResult().removeObservers(this)
    }

    /**
     * The result of this first request reaches the screen through the observers attached in
     * onResume, which runs after this method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // force a first load of data
        viewModel.getCateringMenus()
        // handle back key
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
        ) {
            // An expanded cart only collapses on back. Otherwise the callback removes itself and
            // dispatches back again, so the next handler runs; without remove() the dispatch would
            // reach this callback again.
            if (cateringSlideLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                cateringSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            } else {
                remove()
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        // get trip from intent
        activity?.intent?.run {
            // These values seed the cart created at construction; later carts copy them from
            // tripRef and tripLabel.
            tripRef = getStringExtra("trip_ref").toString()
            tripLabel = getStringExtra("trip_label").toString()
            currentOrder.ordererTripRef = tripRef
            currentOrder.ordererTripLabel = tripLabel
            // The catering time of a new cart is the moment it was created.
            currentOrder.cateringTime = Date()
        }
    }

    // endregion

    /**
     * Configure the Bottom Slider layout
     */
    private fun configureSlidingPanel() {
        // This listener ties the panel state to the cart view and the main button, so expanding by
        // drag or by button behaves the same.
        cateringSlideLayout.addPanelSlideListener(
            object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(panel: View, slideOffset: Float) {}
                override fun onPanelStateChanged(
                    panel: View,
                    previousState: SlidingUpPanelLayout.PanelState,
                    newState: SlidingUpPanelLayout.PanelState,
                ) {
                    // The menu behind the cart is disabled only while the panel is fully expanded;
                    // every other state enables it again.
                    cateringMainLayout.setAllEnabled(newState != SlidingUpPanelLayout.PanelState.EXPANDED)
                    // Dragging, hidden and any other state change nothing beyond the enabled flag
                    // above.
                    when (newState) {
                        SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                            collapseCart()
                        }

                        SlidingUpPanelLayout.PanelState.EXPANDED -> {
                            showCart()
                        }

                        else -> {
                        }
                    }
                }
            },
        )
    }

    /**
     * Configure the Tabs feature
     */
    private fun configureTabLayout() {
        cateringTabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A null tab counts as position 0, the menu.
                    val selectedPosition = tab?.position ?: 0
                    // clear the items list before switching tabs
                    adapterItems.submitList(emptyList())
                    // Only positions 0 and 1 exist as tabs; CART's position 2 never matches here.
                    when (selectedPosition) {
                        CateringStep.MENU.position -> {
                            showMenu()
                        }

                        CateringStep.ORDERS.position -> {
                            showOrders()
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            },
        )
    }

    /**
     * Configure the contents of shopping cart bottom sheet
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showCart() {
        // collapseCart hides both the list and the empty text. Each expansion therefore starts
        // with neither shown and makes exactly one of them visible.
        cateringCartCloseBtn.visibility = View.VISIBLE
        if (viewModel.isCartWithItems(currentOrder)) {
            adapterCart.submitList(currentOrder.cateringItems)
            cateringCartRecyclerView.visibility = View.VISIBLE
            cateringCartRecyclerView.adapter = adapterCart
        } else {
            cateringCartEmptyList.visibility = View.VISIBLE
        }
        // set recycler layout and update
        setRecyclerView(CateringStep.CART)
        // While expanded, the main button becomes send, edit or back to menu, depending on the
        // cart and on isEditMode.
        setMainButton(CateringStep.CART)
    }

    /**
     * Configure Shopping cart bottom sheet to make collapsed
     */
    private fun collapseCart() {
        // Back on the menu, the main button again shows the cart label and opens the panel.
        cateringCartCloseBtn.visibility = View.GONE
        cateringCartEmptyList.visibility = View.GONE
        cateringCartRecyclerView.visibility = View.GONE
        setMainButton(CateringStep.MENU)
    }

    /**
     * Shows the catering menu with items in contents
     */
    private fun showMenu() {
        // The shimmer starts before the request and is stopped by the observers when results
        // arrive.
        startShimmer()
        viewModel.getCateringMenus()
        setSwipeRefresh(CateringStep.MENU)
        setRecyclerView(CateringStep.MENU)
        setSlideLayout(CateringStep.MENU)
        setMainButton(CateringStep.MENU)
    }

    /**
     * Shows the catering orders list
     */
    private fun showOrders() {
        // The main button is left as it is here; the panel is hidden instead by setSlideLayout.
        startShimmer()
        viewModel.requestCateringOrders()
        setSwipeRefresh(CateringStep.ORDERS)
        setRecyclerView(CateringStep.ORDERS)
        setSlideLayout(CateringStep.ORDERS)
    }

    // region LOAD

    /**
     * Show loading shimmer
     */
    private fun startShimmer() {
        cateringMainEmptyList.visibility = View.GONE
        cateringMainRecyclerView.visibility = View.GONE
        // The pull-to-refresh spinner is cleared so only the shimmer shows loading.
        cateringSwipeView.isRefreshing = false
        cateringShimmer.startShimmer()
        cateringShimmer.visibility = View.VISIBLE
    }

    /**
     * Remove loading shimmer
     */
    private fun stopShimmer() {
        cateringShimmer.stopShimmer()
        cateringShimmer.visibility = View.GONE
    }

    // endregion

    // region EMPTY_LIST

    /**
     * Shows information text to simulate an empty list
     */
    private fun setEmptyList(step: CateringStep) {
        // Every observer uses this to hide the list and stop the refresh spinner. The CART step
        // keeps whatever text was shown before.
        cateringMainEmptyList.visibility = View.VISIBLE
        cateringMainRecyclerView.visibility = View.GONE
        cateringSwipeView.isRefreshing = false
        if (step == CateringStep.MENU) {
            cateringMainEmptyList.text = getString(R.string.trm_amy_catering_items_empty)
        } else if (step == CateringStep.ORDERS) {
            cateringMainEmptyList.text = getString(R.string.trm_amy_catering_orders_empty)
        }
    }

    // endregion

    // region RECYCLERVIEW

    /**
     * Setup the main recyclerview
     */
    private fun setRecyclerView(step: CateringStep) {
        // A new LayoutManager is created on every call and replaces the previous one. MENU uses a
        // two-column grid with a horizontal category strip, ORDERS uses a vertical list and hides
        // the strip, and CART only sets up the cart list. LINEAR_LAYOUT is passed as the
        // reverse-layout flag.
        val layoutManager: RecyclerView.LayoutManager
        if (step == CateringStep.MENU) {
            layoutManager = GridLayoutManager(requireContext(), 2)
            cateringMainRecyclerView.layoutManager = layoutManager
            cateringCategoriesRecyclerView.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, LINEAR_LAYOUT)
        } else if (step == CateringStep.ORDERS) {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                LINEAR_LAYOUT,
            )
            cateringMainRecyclerView.layoutManager = layoutManager
            cateringCategoriesRecyclerView.visibility = View.GONE
        } else if (step == CateringStep.CART) {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                LINEAR_LAYOUT,
            )
            cateringCartRecyclerView.layoutManager = layoutManager
        }
    }

    // endregion

    // region CART_OPERATIONS

    /**
     * Collects the new item to main cart list and update the look
     */
    internal fun addItemToCart(item: TrmCateringItem, itemPos: Int) {
        // get assignment from cart
        val assignment = viewModel.getAssignmentByItem(item, currentOrder)
        // A null result means the item is not yet in the cart. For example, the first tap on an
        // item appends an assignment with quota 1 at the end, and a second tap raises that quota
        // to 2 and redraws its row.
        if (assignment == null) {
            // object from cart does not exist, create new one
            val orderAssignment = TrmCateringOrderAssignment()
            orderAssignment.cateringItem = item
            // first run start with 1
            orderAssignment.itemQuota = 1
            // The assignment is appended, so its adapter position is the new last index, size - 1.
            currentOrder.cateringItems.add(orderAssignment)
            // update list
            adapterCart.notifyItemInserted(currentOrder.cateringItems.size - 1)
        } else {
            // exist in cart, so just update item counter
            assignment.itemQuota = assignment.itemQuota + 1
            // update list
            adapterCart.notifyItemChanged(currentOrder.cateringItems.indexOf(assignment))
        }
        // recalculate total price and tax
        currentOrder = viewModel.calculateOrder(currentOrder)
        // The summary reads totals and itemsTotal from the order that calculateOrder just
        // returned, so it must come after the recalculation.
        updatePriceSummary()
    }

    /**
     * Removes one item from the cart list and updates the look
     */
    internal fun removeItemToCart(item: TrmCateringItem, itemPos: Int) {
        // get assignment from cart
        val assignment = viewModel.getAssignmentByItem(item, currentOrder)
        // A quota above 1 is lowered by one; a quota of 1 removes the whole assignment. For
        // example, 2 becomes 1 and stays in the cart, while 1 removes the row.
        if (assignment != null) {
            if (assignment.itemQuota > 1) {
                // reduce quantity by 1
                assignment.itemQuota = assignment.itemQuota - 1
                // The row is notified at the position the cart adapter passed in.
                adapterCart.notifyItemChanged(itemPos)
            } else {
                // remove from original list
                currentOrder.cateringItems.remove(assignment)
                // update adapter
                adapterCart.notifyItemRemoved(itemPos)
            }
        }

        // just leave edit if shopping cart is it empty
        if (isEditMode && currentOrder.cateringItems.isEmpty()) {
            // leaveEditMode swaps in a fresh, empty cart, so the recalculation below then runs on
            // that new order.
            leaveEditMode()
        }
        // recalculate total price and tax
        currentOrder = viewModel.calculateOrder(currentOrder)
        updatePriceSummary()
    }

    /**
     * Update Cart summary information
     */
    private fun updatePriceSummary() {
        // With items, the summary shows formatted price and tax. When the cart empties, the panel
        // shrinks from 90 dp to 65 dp and is forced to collapse.
        if (viewModel.isCartWithItems(currentOrder)) {
            val totalPrice = viewModel.getFormattedTotalPrice(currentOrder)
            val totalTax = viewModel.getFormattedTax(currentOrder)
            cateringSummaryPrice.text = getString(R.string.trm_amy_catering_total_price, totalPrice)
            cateringSummaryTax.text = getString(R.string.trm_amy_catering_total_tax, totalTax)
            cateringSummaryLayout.visibility = View.VISIBLE
            val panelState = cateringSlideLayout.panelState
            // The count label and the taller panel are only applied while collapsed or dragging.
            // When expanded, the button keeps the send or edit text set by setMainButton.
            if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                cateringMainButton.text = getString(
                    R.string.trm_amy_catering_check_shopping_cart,
                    currentOrder.itemsTotal.toString(),
                )
                // For example, a cart whose itemsTotal is 3 gets the cart label formatted with "3"
                // and a 90 dp panel.
                cateringSlideLayout.setPanelHeight(requireContext().dpToPx(90))
            }
            if (panelState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                cateringMainButton.text = getString(
                    R.string.trm_amy_catering_check_shopping_cart,
                    currentOrder.itemsTotal.toString(),
                )
                cateringSlideLayout.setPanelHeight(requireContext().dpToPx(90))
            }
        } else {
            cateringSummaryLayout.visibility = View.GONE
            // 65 dp leaves room for the main button without the price summary.
            cateringSlideLayout.setPanelHeight(requireContext().dpToPx(65))
            cateringSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        }
    }

    /**
     * Send the cart as an order
     * Start a new empty cart
     * Go to "ORDERS" tab
     */
    private fun confirmOrder() {
        // The filled cart is handed to the view model before currentOrder is replaced. Afterwards
        // the panel collapses and the orders tab is selected, which runs showOrders to hide the
        // panel and request the order list.
        viewModel.sendCateringOrder(currentOrder, requireContext())
        // open new Cart
        currentOrder = viewModel.calculateOrder(TrmCateringOrder())
        currentOrder.ordererTripRef = tripRef
        currentOrder.ordererTripLabel = tripLabel
        currentOrder.cateringTime = Date()
        // The fresh cart is empty, so this hides the summary and resets the panel height.
        updatePriceSummary()
        // finish edit mode if active
        if (isEditMode) {
            // Sending an edited order also ends edit mode. That swaps in yet another empty cart
            // with the same trip values.
            leaveEditMode()
        }
        // collapse slider
        cateringSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        // go to orders tab
        cateringTabLayout.getTabAt(CateringStep.ORDERS.position)?.select()
    }

    // endregion

    // region SWIPEVIEW

    /**
     * Implements swipe view on main areas of menu or orders
     */
    private fun setSwipeRefresh(step: CateringStep) {
        // Each call replaces the listener, so a pull refreshes whatever step was passed last. The
        // CART step would make a pull do nothing.
        cateringSwipeView.setOnRefreshListener {
            if (step == CateringStep.MENU) {
                viewModel.requestCateringMenus()
            } else if (step == CateringStep.ORDERS) {
                viewModel.requestCateringOrders()
            }
        }
    }

    // endregion

    // region BOTTOMSHEET

    /**
     * Configure the bottom slide as menu sheet
     */
    private fun setSlideLayout(step: CateringStep): SlidingUpPanelLayout {
        // MENU keeps the panel collapsed and reachable. ORDERS hides it, since orders have no
        // cart.
        if (step == CateringStep.MENU) {
            cateringSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
        } else if (step == CateringStep.ORDERS) {
            cateringSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN)
        }
        return cateringSlideLayout
    }

    /**
     * Configure main button, most of times to open the cart bottom sheet
     */
    private fun setMainButton(step: CateringStep): Button {
        // MENU shows the cart label, with the item count when the cart has items, and expands the
        // panel on tap. CART with items sends or updates the order through confirmOrder; an empty
        // CART shows a back-to-menu label that collapses the panel. Any other step keeps the
        // current text and listener.
        when (step) {
            // for "MENU"
            CateringStep.MENU -> {
                cateringMainButton.text = if (viewModel.isCartWithItems(currentOrder)) {
                    getString(
                        R.string.trm_amy_catering_check_shopping_cart,
                        currentOrder.itemsTotal.toString(),
                    )
                } else {
                    getString(R.string.trm_amy_catering_shopping_cart_btn)
                }
                cateringMainButton.setOnClickListener {
                    cateringSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
                }
            }
            // for "CART"
            CateringStep.CART -> {
                if (viewModel.isCartWithItems(currentOrder)) {
                    cateringMainButton.text = if (isEditMode) {
                        getString(R.string.trm_amy_catering_edit_order)
                    } else {
                        getString(R.string.trm_amy_catering_send_order)
                    }
                    cateringMainButton.setOnClickListener {
                        confirmOrder()
                    }
                } else {
                    cateringMainButton.text = getString(R.string.trm_amy_catering_menu_btn)
                    cateringMainButton.setOnClickListener {
                        cateringSlideLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                    }
                }
            }
            // for "ORDERS" do not do anything
            else -> {
            }
        }
        // The button is made visible for every step, including ones that change nothing else.
        cateringMainButton.visibility = View.VISIBLE
        return cateringMainButton
    }

    // endregion

    // region ITEMS

    /**
     * Trigger menu purchase on main menu
     */
    internal fun onItemClicked(item: TrmCateringItem, itemPos: Int, clickPos: Int) {
        // do check directly if user comes from cart icon
        if (clickPos == R.id.amenity_cart_btn) {
            // A tap on the cart icon, identified by its view id, adds the item at once with haptic
            // feedback. Any other tap first shows a dialog with the item's name and description.
            addItemToCart(item, itemPos)
            // The holder lookup returns null when the row is not attached. The ?. chain then skips
            // the feedback, but the item has already been added.
            cateringMainRecyclerView.findViewHolderForAdapterPosition(itemPos)
                ?.itemView
                ?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        } else {
            requireActivity().let {
                AlertDialog.Builder(it).run {
                    setTitle(item.name)
                    setMessage(item.description)
                    setCancelable(false)
                    // The item is only added when the user confirms; cancel and the non-cancelable
                    // dialog leave the cart unchanged.
                    setPositiveButton(resources.getString(android.R.string.ok)) { _, _ ->
                        addItemToCart(item, itemPos)
                    }
                    setNegativeButton(
                        resources.getString(android.R.string.cancel),
                    ) { dialog, _ -> dialog.cancel() }
                    create()
                }.also { it.show() }
            }
        }
    }

    /**
     * CateringStep is a data class, so the when and == checks compare name and position by value.
     * MENU and ORDERS use positions that match their tab indexes.
     */
    companion object {
        private const val TAG = "CateringFragment"
        /**
         * Passed as the reverse-layout argument of every LinearLayoutManager here.
         */
        private const val LINEAR_LAYOUT = false

        /**
         * Stepper of the Catering component
         */
        data class CateringStep(val name: String, val position: Int) {
            companion object {
                val MENU = CateringStep("MENU", 0)
                val ORDERS = CateringStep("ORDERS", 1)
                val CART = CateringStep("CART", 2)
            }
        }
    }

    // endregion

    // region ORDERS

    /**
     * Allow to edit a previous order
     */
    internal fun onEditClicked(order: TrmCateringOrder) {
        // show Menu to update order
        cateringTabLayout.getTabAt(CateringStep.MENU.position)?.select()
        // place order in cart
        currentOrder = viewModel.calculateOrder(order)
        // mark the cart as editing an existing order
        isEditMode = true
        // start edit
        startEditMode()
        // Selecting the menu tab runs showMenu first. currentOrder is then replaced by the
        // recalculated order being edited, which drops any cart built before. The summary refresh
        // shows the edited order's totals.
        updatePriceSummary()
    }

    /**
     * Cancel orders from list
     */
    internal fun onCancelClicked(order: TrmCateringOrder) {
        // Only the positive button cancels the order; any refresh of the list has to come through
        // the orders observer.
        requireActivity().let {
            AlertDialog.Builder(it).run {
                setTitle("Cancel?")
                setCancelable(false)
                setPositiveButton(resources.getString(android.R.string.ok)) { _, _ ->
                    viewModel.cancelOrder(order, requireContext())
                }
                setNegativeButton(
                    resources.getString(android.R.string.cancel),
                ) { dialog, _ -> dialog.cancel() }
                create()
            }.also { it.show() }
        }
    }

    // endregion

    // region ORDER EDIT MODE

    /**
     * Shows the edit bar for the order being edited
     */
    private fun startEditMode() {
        // The bar shows the edited order's id. The cancel icon asks for confirmation before
        // leaving edit mode.
        cateringEditTextBar.text = getString(
            R.string.trm_amy_catering_edit_bar,
            currentOrder.id.toString(),
        )
        cateringEditLayout.visibility = View.VISIBLE
        cateringEditCancel.setOnClickListener {
            requireActivity().let {
                AlertDialog.Builder(it).run {
                    setMessage(getString(R.string.trm_amy_catering_stop_edit))
                    setCancelable(false)
                    // Confirming discards the order being edited and starts an empty cart.
                    setPositiveButton(resources.getString(android.R.string.ok)) { _, _ ->
                        leaveEditMode()
                    }
                    setNegativeButton(
                        resources.getString(android.R.string.cancel),
                    ) { dialog, _ -> dialog.cancel() }
                    create()
                }.also { it.show() }
            }
        }
    }

    /**
     * Leave the Edit mode and return to order or add new catering items
     */
    private fun leaveEditMode() {
        // Ends edit mode the same way confirmOrder does after sending: the flag is cleared, the
        // bar is hidden and a fresh cart takes the trip values and the current time.
        isEditMode = false
        cateringEditLayout.visibility = View.GONE
        // open new Cart
        currentOrder = viewModel.calculateOrder(TrmCateringOrder())
        currentOrder.ordererTripRef = tripRef
        currentOrder.ordererTripLabel = tripLabel
        currentOrder.cateringTime = Date()
        // Shrinks and collapses the panel, because the new cart is empty.
        updatePriceSummary()
    }

    // endregion

    // region CATEGORIES

    /**
     * Filter menu items by category
     */
    internal fun onCategorySelected(category: TrmCateringCategory?) {
        // Items are matched to the category name without regard to case, using Locale.ROOT. For
        // example, category "Drinks" matches items in "DRINKS". A null category shows the full
        // menu again.
        category?.run {
            adapterItems.submitList(menuItems.filter {
                it.itemCategory.uppercase(Locale.ROOT) == name.uppercase(Locale.ROOT)
            })
        } ?: run {
            adapterItems.submitList(menuItems)
        }
        // Redraws every category row after a selection.
        adapterCategories.notifyDataSetChanged()
    }

    // endregion //

}
