/*
 * Exercises the order, subscription, purchase, message and request screens against a local stub
 * API server that each test signs into first. signIn points the API base URL at the stub and
 * fetches a master token with the client credentials. It stores that token and a login record in
 * preferences, so the screens make authorized calls. show attaches a fragment with string
 * arguments to a fresh activity. Tests then read rendered text from Compose semantics, Robolectric
 * dialog and toast shadows, or the requests the stub recorded.
 */
package screens

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.fenralix.android.network.API
import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import app.flow.waitFor
import billing.PurchaseManager
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import prefs.PreferenceUtils
import stubs.StubApiServer

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * The stub accepts only client c1 with secret s1, the exact pair signIn sends.
     */
    private val server = StubApiServer(mapOf("c1" to "s1"))

    @Before
    fun setUp() = signIn(server)

    @After
    fun tearDown() = server.stop()

    @Test
    fun ordersFromServerRenderWithLabelsAndFallbacks() {
        // The first order carries every field, while the second lacks product id, price and
        // creation time, so its screen has to fall back for each of them.
        server.addOrder("u1", """{"iapOrderId":"o1","iapProductId":"gold","productTitle":"Gold","iapProductPrice":"$5",
            "iapCreatedAt":"2024-03-05T10:00:00.000Z","verificationStatus":"completed"}""")
        server.addOrder("u1", """{"iapOrderId":"o2","productTitle":"Silver","verificationStatus":"pending"}""")
        // The expected labels show the status capitalized and the raw price reused for both the
        // order total and the subtotal.
        assertTrue(texts("o1", "Gold").containsAll(listOf("#o1", "Order status: Completed",
            "Transaction date: 05 Mar 2024", "Order total: $5", "Package ID: gold", "Subtotal: $5")))
        val pending = texts("o2", "Silver")
        // A missing creation time leaves the date label with nothing after it, while a missing
        // product id drops the package row entirely.
        assertTrue(pending.containsAll(listOf("#o2", "Order status: Pending", "Transaction date: ")))
        assertFalse(pending.any { it.startsWith("Package ID") })
    }

    @Test
    fun cancelSubscriptionShowsTabletOrMobileDialog() {
        // The '+' prefix adds the smallest-width qualifier to the current configuration; the later
        // call without it replaces the configuration with a phone width.
        RuntimeEnvironment.setQualifiers("+sw600dp")
        val tablet = show(CancelSubscriptionFragment())
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work the click posted, so the dial activity has been
        // started before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_DIAL, shadowOf(tablet.requireActivity()).nextStartedActivity.action)
        RuntimeEnvironment.setQualifiers("sw360dp")
        show(CancelSubscriptionFragment())
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // At phone width the dialog offers only the call button and hides the negative one.
        assertEquals("Call now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun failedPurchasesResetTheManagerAndReport() {
        // The report is read straight after purchase returns, so the callback has to run before
        // then; with no billing service, the pending product id is already null by the time the
        // report is built.
        val reports = listOf("gold", "silver").map { product ->
            var report = ""
            PurchaseManager.purchase(product) { title, message -> report = "$title: $message ${PurchaseManager.pendingProductId}" }
            report
        }
        assertEquals(List(2) { "Purchase unavailable: Billing service is not available null" }, reports)
    }

    @Test
    fun messagesNoticesAndOnlyAcceptedRequestsReport() {
        // Each show call creates its own activity, and setting messages on each fragment must post
        // one toast, two in all.
        show(MessageFragment()).messages.value = "Saved"
        show(NoticeFragment()).messages.value = "New issue"
        assertEquals(2, ShadowToast.shownToastCount())
        val request = show(RequestFragment())
        // The blank second request must still produce a response but must not reach the server,
        // which records only the first text.
        for (text in listOf("Add dark mode", " ")) {
            val before = request.requestResponse.value
            request.messageInput.setText(text)
            (request.requireView() as ViewGroup).getChildAt(1).performClick()
            // Waits until the response LiveData holds a different object than before, so an equal
            // response from the second send still counts as new.
            waitFor { request.requestResponse.value?.takeIf { it !== before } }
        }
        assertEquals(listOf("Add dark mode"), server.supportRequests)
        // Only the accepted request adds a toast, taking the count from two to three.
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Opens order details for orderId and gathers every Text semantics string from the Compose
     * root, retrying until the product line is present, which shows the server's order has been
     * rendered.
     */
    private fun texts(orderId: String, product: String): List<String> {
        val view = show(IapOrderDetailsFragment(), "order_id" to orderId).binding.orderDetailsComposeView
        return waitFor {
            (view.getChildAt(0) as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(false)
                ?.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }?.map { it.text }?.takeIf { "Product: $product" in it }
        }
    }
}

/** Starts [server] with client c1, stores its master token and the login of its user u1. */
fun signIn(server: StubApiServer) {
    API.BASE_URL = server.start()
    // The master token must be fetched before any screen is shown; the stored login_data uses u1
    // as its access token, the user registered with the stub just below.
    val token = runBlocking { ApiClientFactory.buildApi(ApiInterface::class.java).getMasterToken(hashMapOf("client_id" to "c1", "client_secret" to "s1")) }
    val context = RuntimeEnvironment.getApplication()
    PreferenceUtils.saveValue(token.access_token, "master_token", context)
    PreferenceUtils.saveValue("""{"token_type":"Bearer","access_token":"u1"}""", "login_data", context)
    server.addUser("u1")
}

/** Shows [fragment], with string [args], in a new activity. */
fun <F : Fragment> show(fragment: F, vararg args: Pair<String, String>): F {
    fragment.arguments = Bundle().apply { args.forEach { putString(it.first, it.second) } }
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // commitNow attaches the fragment synchronously, so its view and activity exist when show
    // returns.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}
