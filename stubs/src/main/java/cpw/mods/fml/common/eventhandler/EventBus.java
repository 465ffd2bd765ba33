// Stand-in for the game's mod loader (FML): calls each registered @SubscribeEvent method whose
// parameter accepts the posted event.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls listeners in registration order, even after cancellation, unlike FML, which sorts them by
 * priority and skips canceled events.
 */
public class EventBus {
  private final List<Object[]> listeners = new ArrayList<Object[]>();

  public void register(Object target) {
    for (Method m : target.getClass().getMethods())
      if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes().length == 1) listeners.add(new Object[] { target, m });
  }

  public boolean post(Event event) {
    for (Object[] l : new ArrayList<Object[]>(listeners)) {
      Method m = (Method) l[1];
      if (!m.getParameterTypes()[0].isInstance(event)) continue;
      try { m.invoke(l[0], event); }
      catch (InvocationTargetException e) { throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause()); }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
    return event.isCanceled();
  }
}
