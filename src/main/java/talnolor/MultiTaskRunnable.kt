/*
 * One Runnable whose work is picked by kind. Kind 0 drives a ConstraintTrackingWorker: it finds
 * the named delegate worker and its work spec, watches that spec's constraints, and either starts
 * the delegate or settles j as Failure or Retry. Kind 1 redraws a LineStatusLineView from its
 * product's line status. Any other kind calls PoiFragment.A with the fragment.
 */
package talnolor

import android.graphics.PorterDuff
import android.view.View
import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import de.talnolor.android.R
import de.talnolor.location.info.LineStatusLineView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.colorIntOrTransparent
import com.siemens.sdk.flow.poi.presentation.PoiFragment

class MultiTaskRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val worker = target as ConstraintTrackingWorker
                // If j already holds a Cancellation, nothing runs and no delegate is started.
                if (worker.j.value !is ResultFuture.Cancellation) {
                    val s = worker.b.b.a("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                    val logger = WorkLogger.get()
                    // A null or empty class name is logged and ends the work with Failure, so
                    // nothing is created.
                    if (s == null || s.length == 0) {
                        logger.error(ConstraintTracking.TAG, "No worker to delegate to.")
                        worker.j.set(ListenableWorker.Result.Failure())
                    } else {
                        // Any null result, whether the delegate, at this step, or the work spec
                        // below, settles j with Failure and stops the chain.
                        worker.k = worker.b.e.a(worker.a_4, s, worker.g)
                        if (worker.k == null) {
                            worker.j.set(ListenableWorker.Result.Failure())
                        } else {
                            val workManager = WorkManagerRuntime.getInstance(worker.a_4)
                            val rawWorkSpecDao = workManager.workDatabase.workSpecDao()
                            // The work spec is looked up by the string form of worker.b.a.
                            val id = worker.b.a.toString()
                            val workSpec = rawWorkSpecDao.u(id)
                            if (workSpec == null) {
                                worker.j.set(ListenableWorker.Result.Failure())
                            } else {
                                val mTrackerController = workManager.trackers
                                val constraintsTracker = ConstraintsTracker(mTrackerController)
                                val batteryNotLowTracker = workManager.workTaskExecutor.taskCoroutineDispatcher
                                // Constraint listening starts before the check below, so the
                                // listener on j is attached even when the result is Retry.
                                val outerBatteryNotLowTracker = ConstraintsListening.listen(constraintsTracker, workSpec, batteryNotLowTracker, worker)
                                // The listener runs on DirectExecutor, on whatever thread
                                // completes j.
                                worker.j.addListener(FutureListenerTask(0, outerBatteryNotLowTracker), DirectExecutor())
                                // Unmet constraints end this attempt with Retry, not Failure, and
                                // the delegate is never started.
                                if (!constraintsTracker.areAllConstraintsMet(workSpec)) {
                                    worker.j.set(ListenableWorker.Result.Retry())
                                } else {
                                    try {
                                        val delegate = worker.k!!
                                        val j2 = delegate.startWork()
                                        // The delegate's result is delivered through
                                        // DelegateResultListener on the executor worker.b.c.
                                        j2.addListener(DelegateResultListener(worker, j2), worker.b.c)
                                    } catch (e: Throwable) {
                                        // If startWork throws, the choice between Retry and
                                        // Failure is made under the lock on worker.h, so worker.i
                                        // is read inside that lock.
                                        synchronized(worker.h) {
                                            if (worker.i) {
                                                worker.j.set(ListenableWorker.Result.Retry())
                                            } else {
                                                worker.j.set(ListenableWorker.Result.Failure())
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val self = target as LineStatusLineView
                val productResourceProvider = ProductResourceProvider(self.getContext(), self.product)

                // With hideIcon set, the drawable is left unchanged and the icon is only made
                // INVISIBLE, so it keeps its layout space.
                if (!self.hideIcon) {
                    self.iconView?.setImageDrawable(productResourceProvider.getDrawable())
                }

                self.iconView?.setVisibility(if (self.hideIcon) View.INVISIBLE else View.VISIBLE)

                self.signetView?.setProductAndVisibility(self.product)

                if (self.percentageView != null) {
                    // isEmpty() != false is true both for empty text and for null text, so either
                    // case, or missing colors, hides the view with GONE.
                    if (self.product.lineStatus?.percentageColors == null || self.product.lineStatus?.percentageText?.isEmpty() != false) {
                        self.percentageView!!.setVisibility(View.GONE)
                    } else {
                        self.percentageView!!.text = self.product.lineStatus?.percentageText ?: self.getContext().getString(R.string.haf_location_line_percentage_unknown)
                        // SRC_ATOP tints the existing background drawable; a missing background
                        // color falls back to the unknown-percentage color resource, and the text
                        // color uses the same fallback.
                        self.percentageView!!.background.setColorFilter(
                            self.product.lineStatus?.percentageColors?.background?.color ?: self.getContext().getColor(
                                R.color.haf_line_status_percentage_unknown
                            ), PorterDuff.Mode.SRC_ATOP
                        )
                        self.percentageView!!.setTextColor(
                            self.product.lineStatus?.percentageColors?.foreground?.color ?: self.getContext().getColor(
                                R.color.haf_line_status_percentage_unknown
                            )
                        )
                    }
                }

                if (self.statusView != null) {
                    // Unlike the percentage view, the status view uses INVISIBLE, so it still
                    // takes space when there is no status.
                    if (self.product.lineStatus?.statusColors == null || self.product.lineStatus?.statusText?.isEmpty() != false) {
                        self.statusView!!.setVisibility(View.INVISIBLE)
                    } else {
                        val rtStatus = self.product.lineStatus!!.statusColors
                        // Colors are applied only when statusColors is non-null; the text is set
                        // either way.
                        if (rtStatus != null) {
                            self.statusView!!.background.setColorFilter(
                                rtStatus.background.colorIntOrTransparent,
                                PorterDuff.Mode.SRC_ATOP
                            )
                            self.statusView!!.setTextColor(rtStatus.foreground.colorIntOrTransparent)
                        }
                        self.statusView!!.setText(self.product.lineStatus!!.statusText)
                    }
                }
            }
            else -> {
                PoiFragment.A(target as PoiFragment)
            }
        }
    }
}
