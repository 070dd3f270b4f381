/*
 * Glide callback for one source load. It forwards a result to the SourceGenerator's callback only
 * while the generator is still loading this same LoadData, so results from a superseded load are
 * dropped.
 */
package talnolor;

import com.bumptech.glide.load.model.ModelLoader;

public final class DownloadCallback implements DataFetcher.DataCallback<Object> {
    public final SourceGenerator loader;
    public final ModelLoader.LoadData callbackRef;

    public DownloadCallback(SourceGenerator loader, ModelLoader.LoadData callbackRef) {
        this.loader = loader;
        this.callbackRef = callbackRef;
    }

    @Override
    public final void onLoadFailed(Exception exc) {
        SourceGenerator generator = this.loader;
        ModelLoader.LoadData loadData = this.callbackRef;
        ModelLoader.LoadData loadingData = generator.loadingData;
        // Identity comparison: if the generator holds a different LoadData, or none, this result
        // is ignored.
        if (loadingData != null && loadingData == loadData) {
            DataCacheKey originalKey = generator.originalKey;
            DataFetcher fetcher = loadData.fetcher;
            DataSource dataSource = fetcher.getDataSource();
            generator.cb.onDataFetcherFailed(originalKey, exc, fetcher, dataSource);
        }
    }

    @Override
    public final void onDataReady(Object data) {
        SourceGenerator generator = this.loader;
        ModelLoader.LoadData loadData = this.callbackRef;
        ModelLoader.LoadData loadingData = generator.loadingData;
        if (loadingData != null && loadingData == loadData) {
            DiskCacheStrategy diskCacheStrategy = generator.helper.diskCacheStrategy;
            // Non-null data the disk cache strategy allows to be cached is stored in dataToCache
            // and the job is rescheduled instead of delivered now.
            if (data != null && diskCacheStrategy.isDataCacheable(loadData.fetcher.getDataSource())) {
                generator.dataToCache = data;
                generator.cb.reschedule();
            } else {
                Key sourceKey = loadData.sourceKey;
                DataFetcher fetcher = loadData.fetcher;
                DataSource dataSource = fetcher.getDataSource();
                DataCacheKey originalKey = generator.originalKey;
                generator.cb.onDataFetcherReady(sourceKey, data, fetcher, dataSource, originalKey);
            }
        }
    }
}
