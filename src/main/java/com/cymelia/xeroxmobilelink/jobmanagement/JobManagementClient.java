package com.cymelia.xeroxmobilelink.jobmanagement;

import android.os.AsyncTask;

import com.cymelia.xeroxmobilelink.jobmanagement.exception.JobManagementException;
import com.cymelia.xeroxmobilelink.jobmanagement.model.JobInfo;
import com.cymelia.xeroxmobilelink.jobmanagement.soap.SOAPFaultException;
import com.cymelia.xeroxmobilelink.jobmanagement.soap.WebClient;

import java.util.List;

/**
 * This class can be used for performing Job management operations on a specified WorkCentre.
 */
public class JobManagementClient implements WebClient.LogListener {
    /**
     * One WebClient serves every call on this instance, including requests that run in parallel
     * from the ...OnWT methods.
     */
    WebClient webClient;

    /**
     * Default constructor.
     */
    public JobManagementClient() {
        webClient = new WebClient();
        // Routes the WebClient's log output to logMessage for the lifetime of this client.
        webClient.setLogListener(this);
    }

    /**
     * This method will be used for getting the list of active/active restricted jobs in a job queue on the specified WorkCentre.
     * It will hit the specified WorkCentre on the background thread, fetch the jobQueue specified and pass the list to the listener.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param activeJobListener The callback listener to hear from the API once the request is processed successfully.
     * @throws NullPointerException If mfpHostname or activeJobListener are null.
     */
    public void listActiveJobQueueOnWT(final String mfpHostname, final ActiveJobListener activeJobListener) {
        // Arguments are checked on the caller's thread before any task starts, so a null argument
        // reaches the caller as a thrown exception, not through onException. An empty hostname
        // passes this check.
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (activeJobListener == null) {
            throw new NullPointerException("Input Parameter activeJobListener is null");
        }

        // Only doInBackground runs off the UI thread. onPostExecute runs on the UI thread, so
        // listActiveJobs is delivered there.
        AsyncTask<Void, Void, List> async = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                List<JobInfo> activeJobQueue = null;
                try {
                    activeJobQueue = getActiveJobs(mfpHostname);
                } catch (Exception e) {
                    // onException is called on the background thread, not the UI thread. The task
                    // still completes afterwards, so listActiveJobs follows with null.
                    activeJobListener.onException(e);
                }
                return activeJobQueue;
            }

            @Override
            protected void onPostExecute(List activeJobQueue) {
                super.onPostExecute(activeJobQueue);
                // Called on every run. It receives null after an exception or when the WebClient
                // returned null, so null alone does not mean an empty queue.
                activeJobListener.listActiveJobs(activeJobQueue);
            }
        };

        // THREAD_POOL_EXECUTOR lets several requests run at once instead of queuing behind the
        // serial default executor. The shared webClient is then used from several threads.
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This method will be used for getting the list of active/active restricted jobs in a job queue on the specified WorkCentre.
     * The call is made on the same thread. No multithreading is handled in the api. Client will have to take care of calling the api in background thread.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @throws NullPointerException If mfpHostname is null.
     */
    public List<JobInfo> listActiveJobQueue(final String mfpHostname) {
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        }

        // Blocks on the network. A SOAP fault arrives as JobManagementException, and other runtime
        // exceptions from the WebClient pass through unchanged.
        return getActiveJobs(mfpHostname);
    }

    /**
     * Converts a SOAP fault into JobManagementException, which needs no throws clause. The message
     * joins code and string with ": ", e.g. code "Server" and string "Busy" give "Server: Busy".
     */
    private List<JobInfo> getActiveJobs(String mfpHostname)  {
        List<JobInfo> activeJobQueue = null;
        try {
            activeJobQueue = webClient.listActiveJobQueue(mfpHostname);
        } catch (SOAPFaultException faultException) {
            throw new JobManagementException(faultException.getFaultCode() + ": " + faultException.getFaultString());
        }

        return activeJobQueue;
    }

    /**
     * This method will be used for getting the list of completed/completed restricted jobs in a job queue on the specified WorkCentre.
     * It will hit the specified WorkCentre on the background thread, fetch the jobQueue specified and pass the list to the listener.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param completedJobListener The callback listener to hear from the API once the request is processed successfully.
     * @throws NullPointerException If mfpHostname or completedJobListener are null.
     */
    public void listCompletedJobQueueOnWT(final String mfpHostname, final CompletedJobListener completedJobListener) {
        // As with the active queue, a null argument throws here, on the caller's thread.
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (completedJobListener == null) {
            throw new NullPointerException("Input Parameter completedJobListener is null");
        }

        AsyncTask<Void, Void, List> async = new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                List<JobInfo> completedJobQueue = null;
                try {
                    completedJobQueue = getCompletedJobs(mfpHostname);
                } catch (Exception e) {
                    // Called on the background thread and followed by listCompletedJobs(null).
                    completedJobListener.onException(e);
                }
                return completedJobQueue;
            }

            @Override
            protected void onPostExecute(List completedJobQueue) {
                super.onPostExecute(completedJobQueue);
                completedJobListener.listCompletedJobs(completedJobQueue);
            }
        };

        // Runs in parallel with other requests from this client.
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This method will be used for getting the list of completed/completed restricted jobs in a job queue on the specified WorkCentre.
     * The call is made on the same thread. No multithreading is handled in the api. Client will have to take care of calling the api in background thread.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @throws NullPointerException if mfpHostname is null.
     */
    public List<JobInfo> listCompletedJobQueue(final String mfpHostname) {
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        }

        // Blocks on the network; SOAP faults arrive as JobManagementException.
        return getCompletedJobs(mfpHostname);
    }

    /**
     * Same fault conversion and message format as getActiveJobs.
     */
    private List<JobInfo> getCompletedJobs(String mfpHostname) {
        List<JobInfo> completedJobQueue = null;
        try {
            completedJobQueue = webClient.listCompletedJobQueue(mfpHostname);
        } catch (SOAPFaultException faultException) {
            throw new JobManagementException(faultException.getFaultCode() + ": " + faultException.getFaultString());
        }

        return completedJobQueue;
    }

    /**
     * This method will be used for getting the details of a specific job on the specified WorkCentre.
     * It will hit the specified WorkCentre on the background thread, get the details object and pass it to the listener.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @param jobDetailsListener The callback listener to hear from the API once the request is processed successfully.
     * @throws NullPointerException If mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public void getJobDetailsOnWT(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType, final JobDetailsListener jobDetailsListener) {
        // Checks run in parameter order, so only the first null argument is named.
        // jobDetailsListener must be non-null but is not checked here.
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        AsyncTask<Void, Void, JobInfo> async = new AsyncTask<Void, Void, JobInfo>() {
            @Override
            protected JobInfo doInBackground(Void... params) {
                JobInfo jobInfo = null;
                try {
                    jobInfo = getJobDetailsEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
                } catch (Exception e) {
                    // Called on the background thread and followed by jobDetails(null).
                    jobDetailsListener.onException(e);
                }
                return jobInfo;
            }

            @Override
            protected void onPostExecute(JobInfo jobInfo) {
                super.onPostExecute(jobInfo);
                // jobInfo is null after an exception or when the WebClient found nothing to
                // return.
                jobDetailsListener.jobDetails(jobInfo);
            }
        };

        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * This method will be used for getting the details of a specific job on the specified WorkCentre.
     * It will hit the specified WorkCentre on the current thread, get and return the details object immediately.
     * The call is made on the same thread. No multithreading is handled in the api. Client will have to take care of calling the api in background thread.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @throws NullPointerException if mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public JobInfo getJobDetails(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType) {
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        // Blocks on the network; SOAP faults arrive as JobManagementException.
        return getJobDetailsEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
    }

    /**
     * Same fault conversion and message format as getActiveJobs.
     */
    private JobInfo getJobDetailsEIP(String mfpHostname, String jobIdentifierType, String jobIdentifier, String jobType) {
        JobInfo jobInfo = null;
        try {
            jobInfo = webClient.getJobDetails(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
        } catch (SOAPFaultException faultException) {
            throw new JobManagementException(faultException.getFaultCode() + ": " + faultException.getFaultString());
        }

        return jobInfo;
    }

    /**
     * This method will be used for pausing a job that is present in the activeJobQueue on the specified WorkCentre.
     * The call will be made on the same thread. No multithreading is handled in the api. Client will have to take care of calling the api in background thread.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @throws NullPointerException If mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public boolean pauseJob(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType) {
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        // Blocks on the network and returns the WebClient's result. A SOAP fault throws instead of
        // returning false.
        return pauseJobEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
    }

    /**
     * This method will be used for pausing a job that is present in the activeJobQueue on the specified WorkCentre.
     * It will hit the specified WorkCentre on the background thread, pause the job and report the result to the listener.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @throws NullPointerException if mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public void pauseJobOnWT(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType, final PauseJobListener pauseJobListener) {
        // pauseJobListener must be non-null but is not checked here.
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        AsyncTask<Void, Void, Boolean> async = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Starts as false, so after an exception the listener receives onException and
                // then onJobPaused(false).
                boolean jobPaused = false;
                try {
                    jobPaused = pauseJobEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
                } catch (Exception e) {
                    pauseJobListener.onException(e);
                }
                return jobPaused;
            }

            @Override
            protected void onPostExecute(Boolean jobPaused) {
                super.onPostExecute(jobPaused);
                // doInBackground always returns a boxed primitive, so jobPaused is never null and
                // unboxing here cannot throw.
                pauseJobListener.onJobPaused(jobPaused);
            }
        };

        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A false return means the WebClient reported no pause without raising a fault.
     */
    private boolean pauseJobEIP(String mfpHostname, String jobIdentifierType, String jobIdentifier, String jobType) {
        boolean jobPaused = false;
        try {
            jobPaused = webClient.pauseJob(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
        } catch (SOAPFaultException faultException) {
            throw new JobManagementException(faultException.getFaultCode() + ": " + faultException.getFaultString());
        }

        return jobPaused;
    }

    /**
     * This method will be used for resuming a job that was paused on the specified WorkCentre.
     * The call will be made on the same thread. No multithreading is handled in the api. Client will have to take care of calling the api in background thread.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @throws NullPointerException If mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public boolean resumeJob(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType) {
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        // Blocks on the network. A SOAP fault throws instead of returning false.
        return resumeJobEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
    }

    /**
     * This method will be used for resuming a job that was paused on the specified WorkCentre.
     * It will hit the specified WorkCentre on the background thread, resume the job and report the result to the listener.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @throws NullPointerException if mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public void resumeJobOnWT(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType, final ResumeJobListener resumeJobListener) {
        // resumeJobListener must be non-null but is not checked here.
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        AsyncTask<Void, Void, Boolean> async = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Starts as false, so after an exception the listener receives onException and
                // then onJobResumed(false).
                boolean jobResumed = false;
                try {
                    jobResumed = resumeJobEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
                } catch (Exception e) {
                    resumeJobListener.onException(e);
                }
                return jobResumed;
            }

            @Override
            protected void onPostExecute(Boolean jobResumed) {
                super.onPostExecute(jobResumed);
                resumeJobListener.onJobResumed(jobResumed);
            }
        };

        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A false return means the WebClient reported no resume without raising a fault.
     */
    private boolean resumeJobEIP(String mfpHostname, String jobIdentifierType, String jobIdentifier, String jobType) {
        boolean jobResumed = false;
        try {
            jobResumed = webClient.resumeJob(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
        } catch (SOAPFaultException faultException) {
            throw new JobManagementException(faultException.getFaultCode() + ": " + faultException.getFaultString());
        }

        return jobResumed;
    }

    /**
     * This method will be used for cancelling a job on the specified WorkCentre.
     * The call will be made on the same thread. No multithreading is handled in the api. Client will have to take care of calling the api in background thread.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @throws NullPointerException If mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public boolean cancelJob(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType) {
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        // Blocks on the network. A SOAP fault throws instead of returning false.
        return cancelJobEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
    }

    /**
     * This method will be used for cancelling a job that is present in the activeJobQueue on the specified WorkCentre.
     * It will hit the specified WorkCentre on the background thread, cancel the job and report the result to the listener.
     *
     * @param mfpHostname The hostname of the WorkCentre.
     * @param jobIdentifierType The identifier type used while passing the jobIdentifier to this method.
     * @param jobIdentifier The identifier of the job for which details will be retured by the api.
     * @param jobType The type of job.
     * @throws NullPointerException if mfpHostname or jobIdentifierType or jobIdentifier or jobType are null.
     */
    public void cancelJobOnWT(final String mfpHostname, final String jobIdentifierType, final String jobIdentifier, final String jobType, final CancelJobListener cancelJobListener) {
        // cancelJobListener must be non-null but is not checked here.
        if (mfpHostname == null) {
            throw new NullPointerException("Input Parameter mfpHostname is null");
        } else if (jobIdentifierType == null) {
            throw new NullPointerException("Input Parameter jobIdentifierType is null");
        } else if (jobIdentifier == null) {
            throw new NullPointerException("Input Parameter jobIdentifier is null");
        } else if (jobType == null) {
            throw new NullPointerException("Input Parameter jobType is null");
        }

        AsyncTask<Void, Void, Boolean> async = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Starts as false, so after an exception the listener receives onException and
                // then onJobCancelled(false).
                boolean jobCancelled = false;
                try {
                    jobCancelled = cancelJobEIP(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
                } catch (Exception e) {
                    cancelJobListener.onException(e);
                }
                return jobCancelled;
            }

            @Override
            protected void onPostExecute(Boolean jobCancelled) {
                super.onPostExecute(jobCancelled);
                cancelJobListener.onJobCancelled(jobCancelled);
            }
        };

        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A false return means the WebClient reported no cancellation without raising a fault.
     */
    private boolean cancelJobEIP(String mfpHostname, String jobIdentifierType, String jobIdentifier, String jobType) {
        boolean jobCancelled = false;
        try {
            jobCancelled = webClient.cancelJob(mfpHostname, jobIdentifierType, jobIdentifier, jobType);
        } catch (SOAPFaultException faultException) {
            throw new JobManagementException(faultException.getFaultCode() + ": " + faultException.getFaultString());
        }

        return jobCancelled;
    }

    /**
     * This method is used to print the messages logged by the api. API is the caller to this method.
     *
     * @param message The log message printed by the API.
     */
    @Override
    public void logMessage(String message) {
        // On Android, System.out is redirected to logcat.
        System.out.println(message);
    }

    /**
     * Package-private base. Every public listener inherits onException, which the ...OnWT methods
     * call on the background thread.
     */
    interface JMCBaseListener {
        /**
         * This method is a callback to indicate that an exception has occured while executing the request.
         *
         * @param exception The Exception object.
         */
        void onException(Exception exception);
    }

    /**<p>This interface is a callback for getting the list of active/active restricted jobs in a job queue on the specified WorkCentre.</p>
     * <p>This interface notifies the listener implementing the methods, that the list of active jobs in jobQueue was successfully fetched.</p>
     */
    public interface ActiveJobListener extends JMCBaseListener {

        /**
         * This method is a callback to indicate that the list of active jobs in jobQueue was successfully fetched.
         *
         * @param jobsInfo The active jobQueue list.
         */
        void listActiveJobs(List<JobInfo> jobsInfo);
    }

    /**<p>This interface is a callback for getting the list of completed/completed restricted jobs in a job queue on the specified WorkCentre.</p>
     * <p>This interface notifies the listener implementing the methods, that the list of completed jobs in jobQueue was successfully fetched.</p>
     */
    public interface CompletedJobListener extends JMCBaseListener {

        /**
         * This method is a callback to indicate that the list of completed jobs in jobQueue was successfully fetched.
         *
         * @param jobsInfo The completed jobQueue list.
         */
        void listCompletedJobs(List<JobInfo> jobsInfo);
    }

    /**<p>This interface is a callback for getting the details of a specific job on the specified WorkCentre.</p>
     * <p>This interface notifies the listener implementing the methods, that the details of the job was successfully fetched.</p>
     */
    public interface JobDetailsListener extends JMCBaseListener {

        /**
         * This method is a callback to indicate that the details of the corresponding job was successfully fetched.
         *
         * @param jobInfo The requested details of the job.
         */
        void jobDetails(JobInfo jobInfo);
    }

    /**<p>This interface is a callback for pausing a job on the specified WorkCentre.</p>
     * <p>This interface notifies the listener implementing the methods, that the specified job was paused successfully.</p>
     */
    public interface PauseJobListener extends JMCBaseListener {

        /**
         * This method is a callback to indicate that the specified job was paused successfully.
         *
         * @param jobPaused If true, indicates the job was paused successfully.
         */
        void onJobPaused(boolean jobPaused);
    }

    /**<p>This interface is a callback for resuming a paused job on the specified WorkCentre.</p>
     * <p>This interface notifies the listener implementing the methods, that the specified job was resumed successfully.</p>
     */
    public interface ResumeJobListener extends JMCBaseListener {

        /**
         * This method is a callback to indicate that the specified job was resumed successfully.
         *
         * @param jobResumed If true, indicates the job was resumed successfully.
         */
        void onJobResumed(boolean jobResumed);
    }

    /**<p>This interface is a callback for canceling a job on the specified WorkCentre.</p>
     * <p>This interface notifies the listener implementing the methods, that the specified job was canceled successfully.</p>
     */
    public interface CancelJobListener extends JMCBaseListener {

        /**
         * This method is a callback to indicate that the specified job was canceled successfully.
         *
         * @param jobCancelled If true, indicates the job was canceled successfully.
         */
        void onJobCancelled(boolean jobCancelled);
    }
}
