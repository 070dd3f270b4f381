/*
 * Callable action that runs a given DataLoaderJob by executing it.
 */
package talnolor

class ForAllRequestIdsAction :
    (DataLoaderJob) -> Unit {

    override fun invoke(dataLoaderJob: DataLoaderJob) {
        dataLoaderJob.execute()
    }
}
