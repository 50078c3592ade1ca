/*
 * Tracks a job's progress: addProgress adds processed units against total to give a percentage
 * capped at 100, and sleeps in 150 ms steps while paused is true. complete and fail clear the
 * counters through reset and mark the tracker done, with status 0 or 2; fail also keeps the error.
 */
package reader.progress;

import reader.error.ProgressException;

public class ProgressTracker
{
	private long total;
	private long processed;
	private int status;
	private int code;
	private int count;
	
	private int percent;
	
	private String label;
	
	private Throwable error;
	
	private boolean paused;
	private boolean done;
	
	public ProgressTracker()
	{
		reset();
		this.percent = 0;
	}

	public void setTotal(long total)
	{
		this.total = total;
	}

	public int getCount() { return count; }

	public void setStatus(int status)
	{
		this.status  = status;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void addProgress(long value)
	{
		this.processed += value;
		
		// total must be non-zero before the first call, since the long division throws otherwise;
		// processed 250 of a total of 1000 gives 25.
		percent = (int) (processed * 100 / total);
		
		if (percent > 100) {
			percent = 100;
		}
		
		while (paused) {
			try {
				Thread.sleep(150);
			} catch (InterruptedException e)
			{
			}
		}
	}
	
	public boolean isDone() {
		return done;
	}
	
	public void reset() {
		code = -1;
		count = 0;
		label = null;
		total = 0;
		processed = 0;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void complete() throws ProgressException
	{
		reset();
		
		status = 0;
		done = true;
	}

	public void fail(Throwable error) throws ProgressException
	{
		reset();
		
		status = 2;
		this.error = error;
		done = true;
	}

	public void setPercent(int percent)
	{
		this.percent = percent;
	}
}
