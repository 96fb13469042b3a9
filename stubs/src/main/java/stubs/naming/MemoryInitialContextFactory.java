/*
 * Stand-in for an application server's JNDI naming: one in-memory context for the whole JVM, where
 * bind, rebind, unbind and lookup work by name. jndi.properties makes it the initial context.
 */
package stubs.naming;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class MemoryInitialContextFactory implements InitialContextFactory {

    static final Map<String, Object> BINDINGS = new ConcurrentHashMap<>();

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Context.class},
                (proxy, method, args) -> {
                    String name = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
                    switch (method.getName()) {
                        // Here bind replaces a name already bound, as rebind does, where
                        // Context.bind throws NameAlreadyBoundException for a bound name.
                        case "bind":
                        case "rebind":
                            BINDINGS.put(name, args[1]);
                            return null;
                        case "unbind":
                            BINDINGS.remove(name);
                            return null;
                        case "lookup":
                            if (!BINDINGS.containsKey(name)) {
                                throw new NameNotFoundException(name);
                            }
                            return BINDINGS.get(name);
                        case "close":
                            return null;
                        case "getEnvironment":
                            return environment;
                        default:
                            throw new OperationNotSupportedException(method.getName());
                    }
                });
    }
}
