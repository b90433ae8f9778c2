package dagger.a;

import dagger.MembersInjector;

/** Utilities for members injectors. */
public final class c {

  /**
   * Injects members of {@code instance} using {@code membersInjector} and returns {@code instance}.
   */
  public static <T> T a(MembersInjector<T> membersInjector, T instance) {
    membersInjector.injectMembers(instance);
    return instance;
  }

  /** Returns a no-op {@code MembersInjector}. */
  @SuppressWarnings("unchecked")
  public static <T> MembersInjector<T> a() {
    // One shared stateless instance is cast to any T. It only passes the instance to d.a.
    return (MembersInjector<T>) NoOpInjector.INSTANCE;
  }

  private enum NoOpInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object instance) {
      d.a(instance);
    }
  }

  private c() {}
}
