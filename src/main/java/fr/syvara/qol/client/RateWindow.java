package fr.syvara.qol.client;

import java.util.ArrayDeque;

/**
 * Fenêtre glissante des gains récents : conserve les gains des {@link #WINDOW_MS} dernières
 * millisecondes et les ramène à un rythme horaire.
 *
 * <p>Le taux n'est servi que si au moins {@link #MIN_MS} de données ont été couvertes (on
 * divise par le temps <em>réellement couvert</em>) : pas de pics au lancement. Sans gain depuis
 * {@link #WINDOW_MS}, la fenêtre se vide et le rythme retombe à 0.</p>
 */
public final class RateWindow {
	/** Durée de la fenêtre glissante (60 s). */
	public static final long WINDOW_MS = 60_000L;
	/** Durée minimale de données avant d'afficher un rythme (évite les pics au démarrage). */
	public static final long MIN_MS = 5_000L;

	private record Sample(long atMs, double amount) {}

	private final ArrayDeque<Sample> samples = new ArrayDeque<>();

	/** Enregistre un gain à {@code nowMs} (ignorés si ≤ 0). */
	public void add(long nowMs, double amount) {
		// Zero or negative gains are never stored, so they cannot start a window.
		if (amount <= 0) {
			return;
		}
		samples.addLast(new Sample(nowMs, amount));
		prune(nowMs);
	}

	/** Rythme horaire (unités/h) sur la fenêtre courante, ou 0 tant que le temps couvert est sous {@link #MIN_MS}. */
	public double perHour(long nowMs) {
		prune(nowMs);
		if (samples.isEmpty()) {
			return 0;
		}
		double sum = 0;
		for (Sample s : samples) {
			sum += s.amount;
		}
		// Measured from the oldest sample kept until now, not until the newest, so time without
		// gains lowers the rate.
		long span = nowMs - samples.peekFirst().atMs;
		if (span < MIN_MS) {
			return 0;
		}
		if (span > WINDOW_MS) {
			span = WINDOW_MS;
		}
		// Worked example: 30 units with the oldest 10 s ago give 30 × 3 600 000 / 10 000 = 10 800
		// per hour.
		return sum * 3_600_000.0 / span;
	}

	public void clear() {
		samples.clear();
	}

	private void prune(long nowMs) {
		long cutoff = nowMs - WINDOW_MS;
		// Removes from the head only, so samples must be added with non-decreasing nowMs.
		while (!samples.isEmpty() && samples.peekFirst().atMs < cutoff) {
			samples.removeFirst();
		}
	}
}
