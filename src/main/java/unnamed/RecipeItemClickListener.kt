/*
 * Click handler for a recipe row that, when the adapter has an item click listener, passes the
 * adapter's page identifier and the bound item to it; otherwise the click is ignored.
 */
package unnamed

import android.view.View
import com.kotlin.mNative.activity.home.fragments.pages.recipe.fragment.subcategory.model.RecipeDataItem

class RecipeItemClickListener(val holder: RecipeAdapter.RecipeViewHolderHost, val presenter: RecipeAdapter, val item: RecipeDataItem) : Function1<View, Unit> {

    override fun invoke(it: View) {
        presenter.itemClickListener?.let { listener ->
            val pageIdentifier = presenter.pageIdentifier
            holder.adapterPosition
            listener.onRecipeClicked(pageIdentifier, item)
        }
    }
}
