/*
 * Supplies the Retrofit instance held by a CoreComponent through ValueFactory's get method. The
 * instance is passed to NullChecks before being returned as Object.
 */
package unnamed;

import com.snappy.core.di.CoreComponent;

import retrofit2.Retrofit;

public final class RetrofitFactory implements ValueFactory {
  public final CoreComponent coreComponent;

  public RetrofitFactory(CoreComponent coreComponent) {
    this.coreComponent = coreComponent;
  }

  @Override
  public final Object get() {
    Retrofit retrofit = coreComponent.retrofit();
    NullChecks.checkNotNull(retrofit);
    return retrofit;
  }
}
