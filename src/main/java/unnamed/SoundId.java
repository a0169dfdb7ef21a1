/*
 * Every sound the game plays; SoundManager keeps one track per id.
 */
package unnamed;

public enum SoundId {
  COUNT1, COUNT2, COUNT3, DEATH, SLAY, CLAIM, CLAIM_BIG, EXTRA_LIFE, DRONE
}
