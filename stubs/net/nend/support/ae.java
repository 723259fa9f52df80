/*
 * Stand-in for the nend banner listener (net.nend.support.ae): a received, b failed, c clicked,
 * d dismissed.
 */
package net.nend.support;

public interface ae {
	void a(aj view);

	void b(aj view);

	void c(aj view);

	void d(aj view);
}
