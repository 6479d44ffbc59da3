/*
 * Supplies a ProductViewModel built from the owner fragment's AppSync client on each call.
 */
package unnamed

class AppSyncDataProvider(val owner: ProductFragment) : Function0<ProductViewModel> {

    override fun invoke(): ProductViewModel = ProductViewModel(owner.appSyncClient, fragmentLiveData(owner))
}
