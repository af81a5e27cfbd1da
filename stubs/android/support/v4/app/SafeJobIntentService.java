/*
 * Stand-in for the maker's SafeJobIntentService (a JobIntentService that survives a dequeue
 * failure): hands the work on to the support library's JobIntentService.
 */
package android.support.v4.app;

public abstract class SafeJobIntentService extends JobIntentService {
}
