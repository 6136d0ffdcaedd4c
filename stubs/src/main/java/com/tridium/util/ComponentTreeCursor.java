// Stand-in for the host framework's tree walker: visits every component below a root, depth
// first, not the root itself.
package com.tridium.util;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public class ComponentTreeCursor
{
  public ComponentTreeCursor(BComponent root, Context cx) { push(root); }

  public boolean next()
  {
    if (stack.isEmpty()) { current = null; return false; }
    current = stack.pop();
    push(current);
    return true;
  }

  public boolean next(Class<?> cls)
  {
    while (next()) if (cls.isInstance(current)) return true;
    return false;
  }

  public BComponent get() { return current; }

  private void push(BComponent c)
  {
    BComponent[] kids = c.getChildComponents();
    for (int i = kids.length - 1; i >= 0; i--) stack.push(kids[i]);
  }

  private final Deque<BComponent> stack = new ArrayDeque<>();
  private BComponent current;
}
