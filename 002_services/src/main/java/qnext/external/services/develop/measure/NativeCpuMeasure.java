/*
 * Loads a native library for a CPU tick counter, measures ticks per second once when the class is
 * initialized, and converts tick counts to seconds or milliseconds using that rate.
 */
package qnext.external.services.develop.measure;

public class NativeCpuMeasure {
	 static {
	 try {
	 System.loadLibrary("native/win32/measure");
	 } catch (UnsatisfiedLinkError e) {
	 // The alternative library is tried only when the first failure message contains "already
	 // loaded".
	 if (-1 != e.getMessage().indexOf("already loaded")) {
	 try {
	 System.loadLibrary("native/win32/alternative/measure");
	 } catch (UnsatisfiedLinkError e1) {
	 e1.printStackTrace();
	 }
	 }
	 }
	 }
	
	 /**
	 * Time in milliseconds spent calibrating the CPU clock frequency.
	 */
	 public static int CPU_CLOCK_MEASURE_TIME = 1000;
	
	 /**
	 * Permanent reference to JVM measured clock.
	 */
	 private static final CpuClock cpu = new CpuClock();
	 /**
	  * Calibration runs in the constructor, after CPU_CLOCK_MEASURE_TIME, which is declared
	  * earlier, already holds its value.
	  */
	 protected static class CpuClock {
		 private static double cpuHz;
		
		 public CpuClock() {
		 synchronized (this) {
		 try {
		 long baseTicks = getCpuTick();
		 // wait requires the monitor held by the enclosing synchronized block.
		 wait(CPU_CLOCK_MEASURE_TIME);
		 long tick = getCpuTick();
		 // For example, 2,000,000,000 ticks over 1000 ms gives 2e9 Hz.
		 cpuHz = (1000.0 * (double) (tick - baseTicks)) /
		 CPU_CLOCK_MEASURE_TIME;
		
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		 }
		 }
		
		 public double getCpuHz() {
		 return cpuHz;
		 }
	 }
	
	 /**
	 * <h3>getCpuTick</h3> <br>
	 * <br>
	 * Return: current CPU tick counter. <br>
	 * <br>
	 */
	 public native static long getCpuTick();
	
	 public static double ticksToSeconds(long clock) {
	 // For example, 3e9 ticks at 2e9 Hz gives 1.5 seconds.
	 return clock / cpu.getCpuHz();
	 }
	
	 public static long currentTicksMillis() {
	 double milis = ticksToSeconds(NativeCpuMeasure.getCpuTick()) * 1000.0;
	 return Math.round(milis);
	 }
}
