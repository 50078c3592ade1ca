/*
 * Holds one process-wide manager that builds a RequestTask for each ServiceRequest. Each task gets
 * the stored context, this manager as its completion callback and the caller's
 * IServiceResponseListener; the manager then sets the request and the adapter listener and sends
 * it. Tracked sends also keep the task in activeRequests, and onRequestComplete removes it
 * whatever the outcome; untracked sends keep no reference here. The instance, and the context used
 * for every task, come from the first getInstance call.
 */
package app.service;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

import app.service.ServiceRequest;
import app.servicerequest.ServiceResponseListener;
import app.requesttask.ActiveRequest;
import app.requesttask.RequestCompleteListener;
import app.requesttask.RequestTask;

/**
 * Manages the service requests.
 */
public class RequestTaskManager implements RequestCompleteListener {

    /** Stores the instance of this class */
    private static RequestTaskManager instance;
    /** Stores the active requests */
    private ArrayList<ActiveRequest> activeRequests;

    /** reference of the context object */
    private Context context;

    /**
     * Private, so the only instance comes from getInstance; the tracked list starts empty.
     */
    private RequestTaskManager(Context context) {
        this.context = context;
        activeRequests = new ArrayList<ActiveRequest>();
    }

    /**
     * To get the instance of this class
     * 
     * @return {@link RequestTaskManager}
     */
    public static RequestTaskManager getInstance(Context context) {
        // Only the first call creates the instance, holding the context given then.
        if (instance == null) {
            instance = new RequestTaskManager(context);
        }

        // A later call returns this same instance and ignores its context argument, so every task
        // is built with the first caller's context.
        return instance;
    }

    /**
     * Sends a non-tracked network request
     * 
     * @param request the request to send
     * @param listener receives the response of the request
     * @param serviceResponseListener receives the service response
     */
    public void sendRequest(ServiceRequest request, ServiceResponseListener listener,
            IServiceResponseListener serviceResponseListener) {
        // Untracked requests are never added to activeRequests, but they still report back to this
        // manager on completion.
        RequestTask task = new RequestTask(context, this, serviceResponseListener);
        // The request and the adapter listener are both set before send() starts the task.
        task.setRequest(request);
        task.setResponseListener(listener);
        task.send();
    }

    /**
     * Sends a tracked request
     * 
     * @param request the request to send
     * @param listener receives the response of the request
     * @param serviceResponseListener receives the service response
     */
    public void sendTrackedRequest(ServiceRequest request, ServiceResponseListener listener,
            IServiceResponseListener serviceResponseListener) {
        final RequestTask task = new RequestTask(context, this, serviceResponseListener);
        task.setRequest(request);
        task.setResponseListener(listener);
        // Tracked requests are held until onRequestComplete removes them; access to the list is
        // synchronized on the list itself.
        synchronized (activeRequests) {
            // Added before send(), so even a completion reported during send finds the task in the
            // list to remove.
            activeRequests.add(task);
        }

        task.send();
    }

    /**
     * Removes the active request
     */
    @Override
    public void onRequestComplete(ActiveRequest obj, boolean requestState) {
        
        // The contains check is made outside the lock, so removal may see the list change in
        // between; remove on a missing element is simply a no-op.
        if (activeRequests.contains(obj)) {
            synchronized (activeRequests) {
                activeRequests.remove(obj);
            }
        }
    }
}
