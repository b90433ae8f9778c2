package dagger.a;

import dagger.Lazy;

import javax.inject.Provider;

/**
 * Cache returned object of another provider instance.
 *
 */
@SuppressWarnings("unchecked")
public final class a<T> implements Lazy<T>, Provider<T> {

  /**
   * A sentinel separates "not yet fetched" from a provider that returned null, so a null result is
   * cached as well.
   */
  private static final Object UNINITIALIZED = new Object();

  /**
   * Factory method to ensure that 2 singleton wrappers are not created for a given
   * provider instance.
   */
  public static <T> Provider<T> a(Provider<T> provider) {
    d.a(provider);
    // An instance of this class is returned as is, so caching is never layered twice.
    if (provider instanceof a) {
      return provider;
    }
    return new a<T>(provider);
  }

  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private a(Provider<T> provider) {
    assert provider != null;
    this.provider = provider;
  }

  @Override
  @SuppressWarnings("DoubleCheckedLocking")
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          // Double-checked locking on the volatile field means provider.get() runs at most once.
          // The provider is then dropped so it is no longer referenced.
          instance = result = provider.get();
          provider = null;
        }
      }
    }
    return (T) result;
  }
}
