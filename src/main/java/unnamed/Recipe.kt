/*
 * Shows a page of recipes and a recipe's detail page, both fed by the same GetPageData AppSync
 * query. RecipeFragment fetches the page, builds a RecipeAdapter from the decoded recipes and
 * handles row clicks by pushing ProductFragment with the page id and the chosen recipe.
 * ProductFragment fills in name and details from its arguments. It then loads the page again
 * through ProductViewModel, whose LiveData hands the decoded page to pageResponse. StepsAdapter
 * numbers a recipe's steps and colours them from the page style.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.AppSyncQuery
import com.amazonaws.mobileconnectors.appsync.GraphQLCall
import com.google.gson.Gson
import com.kotlin.mNative.activity.home.fragments.pages.recipe.fragment.subcategory.model.RecipeDataItem

/** A recipe page: its recipes, their style and its texts. */
data class RecipePage(val recipes: List<RecipeDataItem>?, val styleAndNavigation: RecipeStyle?, val language_settings: RecipeTexts?)

/**
 * Holds the step text colour as a string. StepsAdapter parses it and keeps the layout's colour
 * when parsing yields null.
 */
data class RecipeStyle(val stepTextColor: String?)

/**
 * The field names match the page JSON's keys, so Gson fills them by name.
 */
data class RecipeTexts(val ready_to_cook: String?, val message_food: String?, val steps_are_unavailable_for_this_recipe: String?, val re_ok: String?)

/** Asks the server for a recipe page's answer, as [pageIdentifier] names it. */
private fun AWSAppSyncClient.pageData(pageIdentifier: String, answer: (String) -> Unit) =
    query(AppSyncQuery("GetPageData", pageIdentifier, mapOf("pageIdentifier" to pageIdentifier))).enqueue(object : GraphQLCall.Callback {
        /**
         * Passes the raw JSON string on unchanged; each caller decodes it with Gson itself.
         */
        override fun onResponse(data: String) = answer(data)

        /**
         * Failures are dropped, so on error the answer callback never runs and the caller receives
         * no data.
         */
        override fun onFailure(e: Exception) {}
    })

/** The recipes of a page; a row click goes to the listener. */
class RecipeAdapter(val pageIdentifier: String?, private val recipes: List<RecipeDataItem>) : RecyclerView.Adapter<RecipeAdapter.RecipeViewHolderHost>() {
    // Declared as a fun interface so that a lambda can serve as the listener.
    fun interface RecipeClickListener {
        fun onRecipeClicked(pageIdentifier: String?, item: RecipeDataItem)
    }

    class RecipeViewHolderHost(view: View) : RecyclerView.ViewHolder(view)

    // Null until set; RecipeFragment sets it right after building the adapter.
    var itemClickListener: RecipeClickListener? = null

    override fun getItemCount() = recipes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecipeViewHolderHost(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false))

    override fun onBindViewHolder(holder: RecipeViewHolderHost, position: Int) {
        (holder.itemView as TextView).text = recipes[position].name
        // A new click listener is attached on every bind, so a recycled holder reports the recipe
        // it currently shows rather than the one it first showed.
        holder.itemView.setOnClickListener(RecipeItemClickListener(holder, this, recipes[position]))
    }
}

/** A recipe page: its recipes; one opens in its detail page. */
class RecipeFragment : Fragment(R.layout.fragment_recipes), RecipeAdapter.RecipeClickListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An absent id becomes "", which is still sent as the query's pageIdentifier.
        val page = requireArguments().getString("pageIdentifier").orEmpty()
        ClientProvider.getAppSyncClient(view.context).pageData(page) { data ->
            view.post {
                // A page with no recipes decodes to null, which becomes an empty list, so the
                // adapter shows no rows.
                val recipes = Gson().fromJson(data, RecipePage::class.java).recipes.orEmpty()
                view.findViewById<RecyclerView>(R.id.recipe_list).adapter = RecipeAdapter(page, recipes).apply { itemClickListener = this@RecipeFragment }
            }
        }
    }

    /**
     * The recipe is stored as Serializable under "recipe", the same key that recipeItem reads back
     * in ProductFragment.
     */
    override fun onRecipeClicked(pageIdentifier: String?, item: RecipeDataItem) =
        addFragment(ProductFragment().apply { arguments = Bundle().apply { putString("pageIdentifier", pageIdentifier); putSerializable("recipe", item) } })
}

/** The recipe page's answer, for the recipe detail page. */
fun fragmentLiveData(owner: ProductFragment) = MutableLiveData<RecipePage?>()

class ProductViewModel(client: AWSAppSyncClient, val pageData: MutableLiveData<RecipePage?>) : AppSyncViewModel(client) {
    // Uses postValue so the callback may arrive on any thread. Gson decodes the whole page, and
    // ProductFragment keeps the latest one in pageResponse.
    fun load(pageIdentifier: String) = appSyncClient.pageData(pageIdentifier) { pageData.postValue(Gson().fromJson(it, RecipePage::class.java)) }
}

/** A recipe's steps, numbered, in the page's step colour. */
class StepsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var multiSteps: List<String>? = null
    var styleAndNavigation: RecipeStyle? = null

    override fun getItemCount() = multiSteps?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.text, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        // Positions are zero-based, so the first step reads "1. …". The list is only dereferenced
        // when getItemCount is positive, which requires it to be non-null.
        view.text = "${position + 1}. ${multiSteps!![position]}"
        // When the style, its colour or the parsed result is null, setTextColor is skipped and the
        // layout's own colour stays.
        styleAndNavigation?.stepTextColor.parseColor()?.let { view.setTextColor(it) }
    }
}

/** A recipe's detail page: its details, and its steps once a signed-in user asks for them. */
class ProductFragment : Fragment(R.layout.fragment_product) {
    /**
     * Looks up the detail page's views once per onViewCreated and holds them in one place.
     */
    class Binding(root: View) {
        val detailsLayout: View = root.findViewById(R.id.recipe_details)
        val stepsLayout: View = root.findViewById(R.id.recipe_steps)
        val stepsRecyclerView: RecyclerView = root.findViewById(R.id.recipe_steps_list)
        val readyToCookText: TextView = root.findViewById(R.id.recipe_ready)
    }

    lateinit var appSyncClient: AWSAppSyncClient
    /**
     * Read from the arguments on every access; it is null when nothing was stored under "recipe".
     */
    val recipeItem get() = arguments?.getSerializable("recipe") as RecipeDataItem?
    var binding: Binding? = null
    val stepsAdapter = lazy { StepsAdapter() }
    var pageResponse: RecipePage? = null
    lateinit var productViewModel: ProductViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        appSyncClient = ClientProvider.getAppSyncClient(view.context)
        binding = Binding(view)
        view.findViewById<TextView>(R.id.recipe_name).text = recipeItem?.name
        view.findViewById<TextView>(R.id.recipe_text).text = recipeItem?.details
        view.findViewById<View>(R.id.recipe_steps_button).setOnClickListener(RecipeStepsClickListener(this))
        // The ViewModel is scoped to this fragment's viewModelStore, so it outlives a view
        // recreation while the fragment remains.
        productViewModel = ViewModelProvider(viewModelStore, LazyViewModelFactory(AppSyncDataProvider(this))).get(ProductViewModel::class.java)
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed.
        // pageResponse holds the latest page, which may be null.
        productViewModel.pageData.observe(viewLifecycleOwner) { pageResponse = it }
        // Each onViewCreated issues a new query, even when the ViewModel already holds a page.
        productViewModel.load(arguments?.getString("pageIdentifier").orEmpty())
    }
}
