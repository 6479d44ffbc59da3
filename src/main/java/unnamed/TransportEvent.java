/*
 * Abstract event holding a typed payload, an Integer code and a Priority.
 */
package unnamed;

import com.google.android.datatransport.Priority;

public abstract class TransportEvent<T> {
  public abstract T getPayload();

  public abstract Integer getCode();

  public abstract Priority getPriority();
}
