/*
 * Drains the downloader's shared request queue, passing each request that has a package to
 * processRequest, until the queue is empty, the downloader is stopped or the thread is
 * interrupted.
 */
package com.ralvaro.makeup.hairdownload;

class DownloadQueueWorker implements Runnable {

	final StylePackageDownloader downloader;
	private volatile DownloadRequest currentRequest;
	DownloadQueueWorker(StylePackageDownloader d) {
		this.downloader = d;
		this.currentRequest = null;
	}

	@Override
	public void run() {
		// enqueue compares this count against 3 to decide whether to start another worker.
		downloader.workerCount.incrementAndGet();

		while (!downloader.stopped.get() && downloader.queueSize() != 0) {
			try {
				currentRequest = downloader.requestQueue.take();
				if (currentRequest != null && currentRequest.stylePackage != null) {
					downloader.processRequest(currentRequest);
				}
			} catch (InterruptedException e) {
				break;
			}
		}

		downloader.workerCount.decrementAndGet();
	}
}
