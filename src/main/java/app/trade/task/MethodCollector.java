/*
 * Indexes reflective methods by a text signature, making each reachable where the runtime allows.
 * For every non-bridge method it builds a key of return type, name and parameter types. It keeps
 * the first method seen for each key and tries to lift access checks when a SecurityManager
 * permits suppressAccessChecks. The caller owns the map and may pass one already filled.
 */
package app.trade.task;

import java.lang.reflect.Method;
import java.lang.reflect.ReflectPermission;
import java.util.HashMap;

public final class MethodCollector {
    /**
     * Mutates collected in place. An existing entry is never replaced, so the order of methods
     * decides which one wins on a duplicate key.
     */
    public final void collectMethods(final HashMap<String, Method> collected, final Method[] methods) {
        Method[] all = methods;
        int count = methods.length;

        for(int index = 0; index < count; ++index) {
            Method it = all[index];
            // Bridge methods are skipped so the generic-erasure copies do not sit beside the real
            // method under a different return type.
            if (!it.isBridge()) {
                // key format: returnType#name:param1,param2
                StringBuilder signature = new StringBuilder();
                Class returnType = it.getReturnType();
                signature = signature.append(returnType.getName()).append('#').append(it.getName());
                Class[] parameterTypes = it.getParameterTypes();
                int parameterCount = parameterTypes.length;

                for(int i = 0; i < parameterCount; ++i) {
                    Class parameter = parameterTypes[i];
                    // A colon opens the list and commas separate the rest: int foo(int, String)
                    // gives "int#foo:int,java.lang.String", while String toString() gives
                    // "java.lang.String#toString" with no colon.
                    signature.append(i == 0 ? ':' : ',');
                    signature.append(parameter.getName());
                }

                String methodSignature = signature.toString();
                if (collected.containsKey(methodSignature)) {
                    continue;
                }

                boolean canAccess = false;

                try {
                    SecurityManager securityManager = System.getSecurityManager();
                    // With no SecurityManager installed, no check runs and access is always
                    // attempted.
                    if (securityManager != null) {
                        securityManager.checkPermission(new ReflectPermission("suppressAccessChecks"));
                    }

                    canAccess = true;
                } catch (SecurityException e) {
                    // access checks cannot be suppressed
                }

                if (canAccess) {
                    try {
                        // Failures are swallowed; the method is still stored, but may stay
                        // inaccessible.
                        it.setAccessible(true);
                    } catch (Exception e) {
                        // keep the method as it is
                    }
                }

                collected.put(methodSignature, it);
            }
        }

    }
}
