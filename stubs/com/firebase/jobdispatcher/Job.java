/*
 * Stand-in for Firebase JobDispatcher's Job and its Builder: the service to run and the tag.
 */
package com.firebase.jobdispatcher;

public class Job implements JobParameters {

    private final Class<? extends JobService> serviceClass;
    private final String tag;

    Job(Class<? extends JobService> serviceClass, String tag) {
        this.serviceClass = serviceClass;
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    Class<? extends JobService> getServiceClass() {
        return serviceClass;
    }

    public static class Builder {

        private Class<? extends JobService> serviceClass;
        private String tag;

        public Builder setService(Class<? extends JobService> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            return new Job(serviceClass, tag);
        }
    }
}
