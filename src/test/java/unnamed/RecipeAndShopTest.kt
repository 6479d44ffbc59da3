/*
 * Robolectric tests for the recipe list, the recipe detail page and the shop's product rows. The
 * recipe tests record a "recipes" page with Soup, which has two steps, and Salad, which has none.
 * openRecipes sets main as a side effect, so openRecipe and any check on main.top depend on it
 * running first. The shop tests point the shop.url property at a MockWebServer and queue one
 * product list. They read each row's QuantityItemBinding and then check the request the page sent.
 */
package unnamed

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.kotlin.mNative.activity.home.view.MainActivity
import com.kotlin.mNative.activity.login.view.LoginActivity
import com.snappy.core.database.entitiy.core.CoreUserInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RecipeAndShopTest {
    private val store = newStore()
    private lateinit var main: MainActivity

    private fun openRecipes(): RecipeFragment {
        // Soup has details and two multiSteps, while Salad has only a name, which leads to the
        // no-steps dialog. The language strings are what the steps view and the dialog display.
        store.record("GetPageData", "recipes", """{"recipes":[{"name":"Soup","details":"Hot","multiSteps":["Boil","Serve"]},{"name":"Salad"}],
            "styleAndNavigation":{"stepTextColor":"#FF0000"},"language_settings":{"ready_to_cook":"Ready to cook","message_food":"Food",
            "steps_are_unavailable_for_this_recipe":"No steps","re_ok":"OK"}}""")
        // Waits for both recipe rows and keeps the host activity in main.
        return store.openPage("recipes") { it.rows(R.id.recipe_list).size == 2 }.also { main = it.requireActivity() as MainActivity } as RecipeFragment
    }

    /**
     * Taps the given row and waits until the product page on top has loaded pageResponse, so
     * callers get a page whose buttons are ready.
     */
    private fun openRecipe(row: Int): ProductFragment {
        openRecipes().rows(R.id.recipe_list)[row].itemView.performClick()
        waitFor { (main.top as? ProductFragment)?.pageResponse != null }
        return main.top as ProductFragment
    }

    @Test fun aRecipeRowOpensThatRecipeUnlessNoOneListens() {
        val list = openRecipes()
        list.rows(R.id.recipe_list)[1].itemView.performClick()
        waitFor { main.top is ProductFragment }
        // The tapped row's recipe reaches the product page, which opens under the list's own
        // pageIdentifier "recipes".
        assertEquals("Salad" to "recipes", (main.top as ProductFragment).recipeItem?.name to main.top.arguments?.getString("pageIdentifier"))
        main.onBackPressedDispatcher.onBackPressed()
        waitFor { main.top === list }
        // With the adapter's click listener cleared, a row tap must leave the list on top. waitFor
        // { true } lets any posted navigation run before the check.
        list.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recipe_list).let { (it.adapter as RecipeAdapter).itemClickListener = null }
        list.rows(R.id.recipe_list)[0].itemView.performClick()
        waitFor { true }
        assertSame(list, main.top)
    }

    @Test fun stepsNeedALoginThenShowTheStepsOrSayThereAreNone() {
        val recipe = openRecipe(0)
        val steps = recipe.requireView().findViewById<View>(R.id.recipe_steps_button)
        steps.performClick()
        // With no signed-in user, the steps button starts LoginActivity for a result instead of
        // showing the steps.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        // Setting user info through ChatMessageUtils signs a user in, so the next tap hides the
        // details and shows the steps.
        ChatMessageUtils.userInfo(recipe).value = CoreUserInfo("u1", "Ann")
        steps.performClick()
        assertEquals(View.GONE to View.VISIBLE, recipe.binding!!.detailsLayout.visibility to recipe.binding!!.stepsLayout.visibility)
        val rows = recipe.rows(R.id.recipe_steps_list).map { it.itemView as TextView }
        // Steps are numbered from 1 and drawn in the style's stepTextColor, which the next line
        // compares in opaque ARGB form.
        assertEquals(listOf("1. Boil", "2. Serve"), rows.map { it.text.toString() })
        assertTrue(rows.all { it.currentTextColor == 0xFFFF0000.toInt() })
        assertEquals("Ready to cook", recipe.binding!!.readyToCookText.text.toString())
        main.onBackPressedDispatcher.onBackPressed()
        // Salad has no multiSteps, so its steps button opens an alert titled with message_food and
        // carrying the steps_are_unavailable_for_this_recipe text.
        openRecipe(1).requireView().findViewById<View>(R.id.recipe_steps_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Food" to "No steps", shadowOf(dialog).title.toString() to shadowOf(dialog).message.toString())
    }

    private fun openShop(server: MockWebServer): List<QuantityItemBinding> {
        // Must be set before the page opens, so that the product call goes to the server under
        // /wc/.
        System.setProperty("shop.url", server.url("/wc/").toString())
        // Tea is in stock and on sale, with an empty sku, a description and an image. Cup is out
        // of stock with sku C1. The visibility checks rely on this contrast.
        server.enqueue(MockResponse().setBody("""[{"name":"Tea","price":"5.00","stock_status":"instock","on_sale":true,"sku":"",
            "short_description":"Green","images":[{"src":"https://img/tea.png"}]},{"name":"Cup","price":"2.00","stock_status":"outofstock","sku":"C1"}]"""))
        // The consumer key and secret go in as the page's own data. The helper waits for both
        // product rows and returns their bindings in order.
        return store.openPage("shop", """{"consumerKey":"K","consumerSecret":"S"}""") { it is ShopFragment && it.rows(R.id.shop_products).size == 2 }.rows(R.id.shop_products).map { DataBindingUtil.getBinding<QuantityItemBinding>(it.itemView)!! }
    }

    @Test fun quantityRowsShowTheirProducts() {
        val (tea, cup) = openShop(MockWebServer())
        assertEquals("Quantity : Tea", tea.quantitySummaryText.text.toString())
        // An in-stock row shows only the summary "Quantity : Tea" and hides the prefix, quantity
        // box, quantity text and hint.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
            listOf(tea.quantitySummaryText, tea.quantityPrefixText, tea.quantityContainer, tea.mQuantityText, tea.hintText).map { it.visibility })
        assertEquals(listOf("Tea", "5.00", "Green"), listOf(tea.productNameText, tea.priceText, tea.noteText).map { it.text.toString() })
        // An out-of-stock row hides the summary and shows the prefix, the hint, and the stock
        // status as its quantity text.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(cup.quantitySummaryText, cup.quantityPrefixText, cup.mQuantityText, cup.hintText).map { it.visibility })
        assertEquals("Quantity : " to "outofstock", cup.quantityPrefixText.text.toString() to cup.mQuantityText.text.toString())
        // Some drawable must be set on Tea's image view for its image entry.
        assertTrue(tea.productImage.drawable != null)
    }

    @Test fun theProductCallSendsTheShopsKeyAndSecret() {
        val server = MockWebServer()
        openShop(server)
        // takeRequest returns the first request the server got, which is the product call. Its
        // path joins the /wc/ base with "products", and its query carries consumer_key and
        // consumer_secret from the page data.
        val url = server.takeRequest().requestUrl!!
        assertEquals(listOf("/wc/products", "K", "S"), listOf(url.encodedPath, url.queryParameter("consumer_key"), url.queryParameter("consumer_secret")))
        server.shutdown()
    }
}
