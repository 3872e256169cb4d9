/*
 * Wires an input filter to an output filter through an intermediate filter, entirely by reflection
 * on method names and parameter types. Callers register input filters with their getter and setter
 * names, the output filter with its getter name, and the candidate intermediate classes. connect
 * then instantiates an intermediate class and passes one of its no-arg results to the input's
 * setter. It hands the input getter's result and the output getter's result to one-arg methods of
 * the intermediate and records the link in connectionPins. stop and disconnect later read that
 * record to shut the pair down.
 */
package qnext.external.services.common.data;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import qnext.external.services.lib.a.a.FilterLifecycle;
import qnext.external.services.lib.a.a.Filter;
import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.lib.external.util.e.MemoryUtils;

/**
 * Connects filters and creates theirs which needed to plug it .
 *
 */
public class FilterConnector {
  /**
   * Maps each input filter to a two-entry table, with its setter name under "Set" and its getter
   * name under "Get".
   */
  protected Hashtable storeInputFilters = new Hashtable();
  /**
   * Candidate intermediate filter classes, tried in insertion order.
   */
  protected Collection storeInterFilters = new Vector();
  /**
   * For each connected input filter, a Vector holding the intermediate instance, the input setter
   * name used, and the name of the intermediate method that took the output getter's result.
   */
  protected Hashtable connectionPins = new Hashtable();
  protected Object outputFilter;
  protected String getMethodForOutFilter;
  /**
   * Written by connectInterFiltersWithOutFilter and read by connect right afterwards, so it only
   * has meaning inside one connect call; the method lock stops other calls from overwriting it in
   * between.
   */
  protected String setMethodOfInterOutConn;

  synchronized public void addInputFilter(Object inputFilter, String filterGetMethod, String filterSetMethod) {
    Hashtable methodInfo = new Hashtable(2);
    methodInfo.put("Set", filterSetMethod);
    methodInfo.put("Get", filterGetMethod);
    storeInputFilters.put(inputFilter, methodInfo);
  }

  synchronized public void setOutputFilter(Object outputFilter, String getMethodForOutFilter) {
    this.outputFilter = outputFilter;
    this.getMethodForOutFilter = getMethodForOutFilter;
  }
  
  synchronized public boolean stop(Object inputFilter) {
    // Only filters that connect succeeded for have an entry; any other filter prints a trace and
    // returns false.
    Vector filterInfo = (Vector) connectionPins.get(inputFilter);
    if(null == filterInfo) {
      new Exception("Cannot find input filter!").printStackTrace();
      return false;
    }
    else {
      Object interFilter = filterInfo.get(0);
      // The intermediate filter is stopped before the input filter.
      if(interFilter instanceof FilterLifecycle) {
        ((FilterLifecycle) interFilter).stop();
      }
      if(inputFilter instanceof FilterLifecycle) {
        ((FilterLifecycle) inputFilter).stop();
      }
      return true;
    }
  }

  synchronized public boolean disconnect(Object inputFilter) {
    boolean result = false;
    Vector filterInfo = (Vector) connectionPins.get(inputFilter);
    if(null == filterInfo) {
      new Exception("Cannot find input filter!").printStackTrace();
    }
    else {
      // Must run before the removals below, because stop looks up the same connectionPins entry.
      stop(inputFilter);
      connectionPins.remove(inputFilter);
      storeInputFilters.remove(inputFilter);
      result = true;
      Object interFilter = filterInfo.get(0);
      // After removal, the input filter is disconnected first and then the intermediate.
      if(inputFilter instanceof FilterLifecycle) {
        FilterLifecycle storageDisconnect = (FilterLifecycle) inputFilter;
        storageDisconnect.disconnect();
      }
      if(interFilter instanceof FilterLifecycle) {
        FilterLifecycle storageDisconnect = (FilterLifecycle) interFilter;
        storageDisconnect.disconnect();
      }
    }
    return result;
  }
  
  synchronized public void addInterConnClasses(Class[] interFilters) {
    for (int i = 0, size = interFilters.length; i < size; i++) {
      storeInterFilters.add(interFilters[i]);
    }
  }

  /**
   * Performs the same search as connect but creates and invokes nothing. True only means some
   * intermediate class has a no-arg method whose return type is a supertype of the setter's first
   * parameter.
   */
  synchronized public boolean isCompatible(Object inputFilter) {
    Method[] methods = inputFilter.getClass().getMethods();
    // Precondition: inputFilter was registered with addInputFilter, otherwise this lookup throws
    // NullPointerException.
    String methodSet = (String) ((Hashtable) storeInputFilters.get(inputFilter)).get("Set");
    // searching set method with class param.
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      String methodName = method.getName();
      if (methodName.equals(methodSet)) {
        Class[] params = method.getParameterTypes();
        Class param = params[0];

        // looking for a no-arg method of an intermediate filter whose return type fits the set method's parameter
        Iterator interFilters = storeInterFilters.iterator();
        while (interFilters.hasNext()) {
          Class classInterFilter = (Class) interFilters.next();
          Method[] methodsInterFilter = classInterFilter.getMethods();
          for (int k = 0; k < methodsInterFilter.length; k++) {
            Method m = methodsInterFilter[k];
            Class[] paramsInterFilter = m.getParameterTypes();
            if (0 != paramsInterFilter.length) {
              continue;
            }
            // isAssignableFrom(param) holds when param equals or extends the return type; a return
            // type of Object matches every setter.
            boolean isVerify = m.getReturnType().isAssignableFrom(param);
            if (true == isVerify) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  synchronized public boolean connect(Object inputFilter) {
    Hashtable filterSetnGetMethods = (Hashtable) storeInputFilters.get(inputFilter);
    String methodSet = (String) filterSetnGetMethods.get("Set");
    Method[] methods = inputFilter.getClass().getMethods();
    // searching set method with class param.
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      String methodName = method.getName();
      // Every public method with the setter's name is tried, overloads included, in the
      // unspecified order that getMethods returns.
      if (methodName.equals(methodSet)) {
        try {
          Class[] params = method.getParameterTypes();
          Class param = params[0];
          Iterator interFilters = storeInterFilters.iterator();
          while (interFilters.hasNext()) {
            Class classInterFilter = (Class) interFilters.next();

            Method[] methodsInterFilter = classInterFilter.getMethods();
            for (int k = 0; k < methodsInterFilter.length; k++) {
              Method m = methodsInterFilter[k];
              try {
                Class[] paramsInterFilter = m.getParameterTypes();
                if (0 != paramsInterFilter.length) {
                  continue;
                }
                boolean isVerify = m.getReturnType().isAssignableFrom(param);
                if (true != isVerify) {
                  continue;
                }
                Object interFilter;
                try {
                  // A fresh instance is made for each candidate method, and the method is skipped
                  // without an accessible no-arg constructor. The instance receives the input
                  // filter's BuildGraph only when both are Filters.
                  interFilter = classInterFilter.newInstance();
                  if (interFilter instanceof Filter && inputFilter instanceof Filter) {
                    BuildGraph buildGraph = ((Filter) inputFilter).getBuildGraph();
                    Filter buildFilter = (Filter) interFilter;
                    buildFilter.setBuildGraph(buildGraph);
                  }

                }
                catch (InstantiationException e) {
                  continue;
                }
                catch (IllegalAccessException e) {
                  continue;
                }
                Object result;
                try {
                  // Any reflection failure is treated like a null result.
                  result = m.invoke(interFilter, null);
                }
                catch (IllegalAccessException e1) {
                  result = null;
                }
                catch (IllegalArgumentException e1) {
                  result = null;
                }
                catch (InvocationTargetException e1) {
                  result = null;
                }
                if (null != result) {
                  Class classResult = result.getClass();
                  // Checks the actual object against the setter parameter, because the declared
                  // return type may be wider.
                  isVerify = param.isAssignableFrom(classResult);
                  if (true == isVerify) {
                    Object[] args = new Object[1];
                    args[0] = result;
                    method.invoke(inputFilter, args);
                    boolean connectResult = connectInterFiltersWithInFilter(inputFilter, interFilter);
                    if (connectResult) {
                      Vector filterInfo = new Vector(3);

                      filterInfo.add(interFilter);
                      filterInfo.add(methodName);
                      filterInfo.add(setMethodOfInterOutConn);
                      // Replaces any earlier record for the same input filter.
                      connectionPins.put(inputFilter, filterInfo);
                      if (interFilter instanceof FilterLifecycle) {
                        ((FilterLifecycle) interFilter).start();
                      }
                    }
                    // The search ends at the first usable result, so a false from the wiring step
                    // is returned without trying further candidates.
                    return connectResult;
                  }
                }
                else {
                  // An intermediate whose method returned null is released.
                  MemoryUtils.destroy(interFilter);
                }
              }
              catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
        catch (Exception e) {
        }
      }
    }
    return false;
  }

  private boolean connectInterFiltersWithInFilter(Object inputFilter, Object interFilter) {
    Hashtable filterSetnGetMethods = (Hashtable) storeInputFilters.get(inputFilter);
    String methodGet = (String) filterSetnGetMethods.get("Get");

    Method getterMehod;
    Object getterMethodResult = null;
    {
      try {
        // The getter is looked up with no parameters; a failure is printed and leaves the result
        // null.
        getterMehod = inputFilter.getClass().getMethod(methodGet, null);
        getterMethodResult = getterMehod.invoke(inputFilter, null);
      }
      catch (Exception ex) {
        System.out.println("connectInterFiltersWithInFilter");
        ex.printStackTrace();
      }
    }
    Object[] params = new Object[1];
    params[0] = getterMethodResult;
    Class classResult = getterMethodResult.getClass();

    Method[] methods = interFilter.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      try {
        Class[] paramsSetInterFiter = method.getParameterTypes();
        // equals(Object) takes any argument and would always match, so it is skipped.
        if(paramsSetInterFiter.length != 1 || "equals".equals(method.getName()))
          continue;
        try {
          // Only the first one-arg method, in getMethods order, whose parameter accepts the
          // getter's result receives it. The output side is then wired and its outcome returned.
          if (true == paramsSetInterFiter[0].isAssignableFrom(classResult)) {
            method.invoke(interFilter, params);
            return connectInterFiltersWithOutFilter(interFilter);
          }
        }
        catch (Exception ex) {
          System.out.println("connectInterFiltersWithInFilter");
          ex.printStackTrace();

        }
      }
      catch (Exception ex) {
      }
    }
    return false;
  }

  private boolean connectInterFiltersWithOutFilter(Object interFilter) {
    try {
      // Needs setOutputFilter to have been called first; a null outputFilter throws here and ends
      // in the catch below with false.
      Method getterMehod = this.outputFilter.getClass().getMethod(this.getMethodForOutFilter, null);
      Object getterMethodResult = getterMehod.invoke(this.outputFilter, null);
      Object[] params = new Object[1];
      params[0] = getterMethodResult;
      Class classResult = getterMethodResult.getClass();

      Method[] methods = interFilter.getClass().getMethods();
      for (int i = 0; i < methods.length; i++) {
        Method method = methods[i];
        try {
          Class[] paramsSetInterFiter = method.getParameterTypes();
          if(paramsSetInterFiter.length != 1 || "equals".equals(method.getName()))
            continue;

          if (true == paramsSetInterFiter[0].isAssignableFrom(classResult)) {
            method.invoke(interFilter, params);
            setMethodOfInterOutConn = method.getName();
            return true;
          }
        } catch (IllegalAccessException ex) {
        }
        catch (IllegalArgumentException ex) {
        }
        catch (InvocationTargetException ex) {
        }
      }
      // No one-arg method accepted the output getter's result.
      return false;
    }
    catch (Exception ex) {
      System.out.println("connectInterFiltersWithOutFilter");
      ex.printStackTrace();
      return false;
    }
  }

}
