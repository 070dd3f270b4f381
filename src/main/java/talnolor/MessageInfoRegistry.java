/*
 * Builds one MessageInfoFactory that asks its member factories, in array order, whether they
 * support a message class, and hands the lookup to the first that does. The constructor puts
 * GeneratedInfoFactory first. Second comes a descriptor-based factory obtained by reflection, with
 * EMPTY_FACTORY used instead when that class or method cannot be loaded or called.
 */
package talnolor;

import kotlin.text.Charsets;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

public final class MessageInfoRegistry {
    /**
     * Reports no class as supported, so a composite holding it always skips it and never reaches
     * its throwing messageInfoFor.
     */
    public static final MessageInfoFactory EMPTY_FACTORY = new MessageInfoFactory() {
        @Override
        public final MessageInfo messageInfoFor(Class<?> cls) {
            throw new IllegalStateException("This should never be called.");
        }

        @Override
        public final boolean isSupported(Class<?> cls) {
            return false;
        }
    };
    public final CompositeMessageInfoFactory factory;

    public static final class CompositeMessageInfoFactory implements MessageInfoFactory {
        /**
         * Order matters: the first factory that reports support handles the lookup.
         */
        public MessageInfoFactory[] factories;

        @Override
        public final boolean isSupported(Class<?> cls) {
            for (MessageInfoFactory candidate : this.factories) {
                if (candidate.isSupported(cls)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final MessageInfo messageInfoFor(Class<?> cls) {
            for (MessageInfoFactory candidate : this.factories) {
                if (candidate.isSupported(cls)) {
                    return candidate.messageInfoFor(cls);
                }
            }
            // Reached only when no member factory supports the class; the message names the class.
            throw new UnsupportedOperationException("No factory is available for message type: ".concat(cls.getName()));
        }
    }

    public MessageInfoRegistry() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MessageInfoFactory descriptorFactory;
        RuntimeDefaults defaults = RuntimeDefaults.INSTANCE;
        MessageInfoFactory emptyFactory = EMPTY_FACTORY;
        try {
            // Looks up the class and its static no-argument getInstance by name; any exception,
            // including ClassNotFoundException, is caught below.
            descriptorFactory = (MessageInfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception ignored) {
            descriptorFactory = emptyFactory;
        }
        // The generated factory comes first, so it wins for classes that both factories support.
        MessageInfoFactory[] factories = {GeneratedInfoFactory.INSTANCE, descriptorFactory};
        CompositeMessageInfoFactory composite = new CompositeMessageInfoFactory();
        composite.factories = factories;
        Charset charset = Charsets.UTF_8;
        this.factory = composite;
    }
}
