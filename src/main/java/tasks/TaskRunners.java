/*
 * The task runners that app.signing.ProviderFactory hands out.
 */
package tasks;

import common.Contracts.Task;

public class TaskRunners {
    public static class TaskRunner implements Task {
    }
}
