/*
 * Holds a map from each model class to its list of Glide ModelLoaders, together with a
 * MultiModelLoaderFactory built from the given pool.
 */
package talnolor;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.util.HashMap;
import java.util.List;

public final class ModelRegistry {

    public final ModelMap registry;
    public final MultiModelLoaderFactory adapterFactory;

    public ModelRegistry(androidx.core.util.Pools.Pool pool) {
        // The pool goes only to the loader factory.
        MultiModelLoaderFactory factory = new MultiModelLoaderFactory(pool);
        registry = new ModelMap();
        adapterFactory = factory;
    }

    public static final class ModelMap {

        /**
         * Keyed by model class; each value holds the loaders for that class.
         */
        public final HashMap<Class<?>, ModelEntries<?>> entries = new HashMap<>();

        public static final class ModelEntries<Model> {

            /**
             * The loaders of a single entry, all of which take Model as input.
             */
            public final List<ModelLoader<Model, ?>> modelEntries;

            public ModelEntries(List<ModelLoader<Model, ?>> modelEntries) {
                this.modelEntries = modelEntries;
            }
        }
    }
}
