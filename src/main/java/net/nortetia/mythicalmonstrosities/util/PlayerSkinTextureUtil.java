/*
 * Builds per-entity textures that paint part of a player's skin onto an entity's base texture.
 * markBloodsplitterFace records which player an entity copies and starts a skin load:
 * requestPlayerSkinLoad resolves the profile on the caller's thread, then downloads the skin on a
 * single daemon thread into SKIN_CACHE. getBloodsplitterPlayerHeadTexture returns the base texture
 * until that skin is cached, then composes a new image, registers it and caches the id both by
 * base texture and player and by entity. All caches share a generation counter guarded by
 * CACHE_LOCK, so clearBloodsplitterFaces can drop everything and make downloads still in flight
 * discard their results.
 */
package net.nortetia.mythicalmonstrosities.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.SignatureState;
import com.mojang.authlib.minecraft.MinecraftProfileTextures;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_640;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class PlayerSkinTextureUtil {
    /**
     * A failed profile lookup blocks new load requests for that player for one second.
     */
    private static final long PROFILE_LOOKUP_RETRY_DELAY_MS = 1000L;
    /**
     * A failed or refused download blocks new load requests for that player for thirty seconds.
     */
    private static final long SKIN_DOWNLOAD_RETRY_DELAY_MS = 30000L;

    /**
     * Owns its images: they are closed when the caches are cleared, and a duplicate download that
     * loses the race is closed instead of stored.
     */
    private static final Map<UUID, class_1011> SKIN_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by the base texture followed by "|" and the player UUID, so entities copying the same
     * player over the same base share one composite.
     */
    private static final Map<String, class_2960> COMPOSITE_CACHE = new ConcurrentHashMap<>();
    /**
     * Maps an entity UUID straight to its composite id, skipping the key lookup on later frames.
     */
    private static final Map<UUID, class_2960> ENTITY_FACE_CACHE = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> ENTITY_STOLEN_PLAYER = new ConcurrentHashMap<>();
    /**
     * Stops a second download for a player from being queued while one is pending.
     */
    private static final Set<UUID> SKIN_LOADS_IN_PROGRESS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Long> SKIN_LOAD_RETRY_AFTER_MS = new ConcurrentHashMap<>();
    private static final Object CACHE_LOCK = new Object();
    /**
     * Read and changed only under CACHE_LOCK; each clear increments it, and a load writes to the
     * caches only if the value it captured is still current.
     */
    private static long cacheGeneration;
    /**
     * Replaced on every clear, so tasks queued before a clear stay on the old executor that clear
     * shuts down.
     */
    private static volatile ExecutorService skinDownloadExecutor = createSkinDownloadExecutor();

    private PlayerSkinTextureUtil() {}

    private record PlayerSkin(UUID uuid, class_1011 image) {}

    /**
     * closeAfterUse is true only for an image decoded from a resource here; an image taken from a
     * loaded texture stays owned by that texture.
     */
    private record LoadedImage(class_1011 image, boolean closeAfterUse) {}

    private static ExecutorService createSkinDownloadExecutor() {
        // One thread keeps downloads sequential, and marking it daemon keeps it from holding the
        // JVM open.
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "FMM Bloodsplitter Skin Loader");
            thread.setDaemon(true);
            return thread;
        });
    }

    private static PlayerSkin getCachedPlayerSkin(UUID playerUuid) {
        class_1011 cached = SKIN_CACHE.get(playerUuid);
        if (cached != null) {
            return new PlayerSkin(playerUuid, cached);
        }

        return null;
    }

    /**
     * Cache, cooldown and in-progress checks share one lock, so two callers cannot both queue the
     * same player; each blocked case returns silently.
     */
    private static void requestPlayerSkinLoad(UUID playerUuid) {
        if (playerUuid == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long generation;
        ExecutorService executor;
        synchronized (CACHE_LOCK) {
            if (SKIN_CACHE.containsKey(playerUuid)) {
                return;
            }

            Long retryAfter = SKIN_LOAD_RETRY_AFTER_MS.get(playerUuid);
            if (retryAfter != null && retryAfter > now) {
                return;
            }

            if (!SKIN_LOADS_IN_PROGRESS.add(playerUuid)) {
                return;
            }

            // Generation and executor are captured together, so a clear after this point turns
            // every later write by this load into a no-op.
            generation = cacheGeneration;
            executor = skinDownloadExecutor;
        }

        // The lookup runs outside the lock on the calling thread; if it fails at now = 5000,
        // requests are refused until 6000.
        GameProfile profile = resolvePlayerProfile(playerUuid);
        if (profile == null) {
            synchronized (CACHE_LOCK) {
                if (generation == cacheGeneration) {
                    SKIN_LOADS_IN_PROGRESS.remove(playerUuid);
                    SKIN_LOAD_RETRY_AFTER_MS.put(playerUuid, now + PROFILE_LOOKUP_RETRY_DELAY_MS);
                }
            }
            return;
        }

        try {
            executor.execute(() -> {
                try {
                    class_1011 img = downloadSkinFromProfile(profile);
                    if (img == null) {
                        synchronized (CACHE_LOCK) {
                            if (generation == cacheGeneration) {
                                SKIN_LOAD_RETRY_AFTER_MS.put(
                                        playerUuid,
                                        System.currentTimeMillis() + SKIN_DOWNLOAD_RETRY_DELAY_MS
                                );
                            }
                        }
                        return;
                    }

                    // If a clear happened during the download, nothing would own this image, so it
                    // is closed here.
                    synchronized (CACHE_LOCK) {
                        if (generation != cacheGeneration) {
                            img.close();
                            return;
                        }

                        // putIfAbsent keeps an image that is already cached and closes the newer
                        // copy, so each player has exactly one cached image.
                        class_1011 previous = SKIN_CACHE.putIfAbsent(playerUuid, img);
                        if (previous != null && previous != img) {
                            img.close();
                        }
                        SKIN_LOAD_RETRY_AFTER_MS.remove(playerUuid);
                    }
                } finally {
                    // Runs even if the download threw, so the player can be requested again; after
                    // a clear the mark is left alone because the set was already emptied and may
                    // now hold a newer load's mark.
                    synchronized (CACHE_LOCK) {
                        if (generation == cacheGeneration) {
                            SKIN_LOADS_IN_PROGRESS.remove(playerUuid);
                        }
                    }
                }
            });
        } catch (RuntimeException exception) {
            synchronized (CACHE_LOCK) {
                if (generation == cacheGeneration) {
                    SKIN_LOADS_IN_PROGRESS.remove(playerUuid);
                }
            }
        }
    }

    /**
     * Asks the object from method_1562 for an entry by UUID first, then scans method_18456 of
     * field_1687 for a matching method_5667; returns null if neither finds one.
     */
    private static GameProfile resolvePlayerProfile(UUID playerUuid) {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return null;
        }

        GameProfile profile = null;
        if (mc.method_1562() != null) {
            class_640 entry = mc.method_1562().method_2871(playerUuid);
            if (entry != null) {
                profile = entry.method_2966();
            }
        }

        if (profile == null && mc.field_1687 != null) {
            for (class_742 player : mc.field_1687.method_18456()) {
                if (playerUuid.equals(player.method_5667())) {
                    profile = player.method_7334();
                    break;
                }
            }
        }
        return profile;
    }

    /**
     * Switching an entity to a different player drops its cached face id so it is rebuilt;
     * re-marking with the same player keeps it.
     */
    public static void markBloodsplitterFace(UUID bloodsplitterUuid, UUID playerUuid) {
        UUID existing = ENTITY_STOLEN_PLAYER.put(bloodsplitterUuid, playerUuid);
        if (existing != null && !existing.equals(playerUuid)) {
            ENTITY_FACE_CACHE.remove(bloodsplitterUuid);
        }
        requestPlayerSkinLoad(playerUuid);
    }

    public static void clearBloodsplitterFaces() {
        Set<class_2960> compositeTextures;
        ExecutorService executor;
        synchronized (CACHE_LOCK) {
            // Incrementing first invalidates every in-flight load before the caches are emptied.
            cacheGeneration++;
            // The ids are copied so they can be released after the lock is left.
            compositeTextures = new HashSet<>(COMPOSITE_CACHE.values());

            // Close cached images
            for (class_1011 image : SKIN_CACHE.values()) {
                image.close();
            }
            SKIN_CACHE.clear();
            COMPOSITE_CACHE.clear();
            ENTITY_FACE_CACHE.clear();
            ENTITY_STOLEN_PLAYER.clear();
            SKIN_LOADS_IN_PROGRESS.clear();
            SKIN_LOAD_RETRY_AFTER_MS.clear();

            executor = skinDownloadExecutor;
            skinDownloadExecutor = createSkinDownloadExecutor();
        }

        // Called outside the lock so interrupted tasks can take CACHE_LOCK in their finally
        // blocks.
        executor.shutdownNow();

        class_310 mc = class_310.method_1551();
        if (mc != null) {
            class_1060 textureManager = mc.method_1531();
            for (class_2960 textureId : compositeTextures) {
                textureManager.method_4615(textureId);
            }
        }
    }

    private static class_1011 downloadSkinFromProfile(GameProfile profile) {
        try {
            // The session service checks the property's signature and refuses texture hosts it does not trust
            MinecraftProfileTextures textures = class_310.method_1551().method_1495().getTextures(profile);
            // Only a signed profile with a skin is downloaded; null here is treated by the
            // requester as a failed download with the thirty-second cooldown.
            if (textures.signatureState() != SignatureState.SIGNED || textures.skin() == null) {
                return null;
            }
            String urlStr = textures.skin().getUrl();

            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // Five-second connect and read timeouts bound how long the single loader thread can be
            // held by one download.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(true);

            try (InputStream in = conn.getInputStream()) {
                return class_1011.method_4309(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Order: unmarked entity gets the base texture, then the per-entity id, then a load request
     * while the skin is missing, then the shared composite, and only then a new composite; callers
     * may call this every frame.
     */
    public static class_2960 getBloodsplitterPlayerHeadTexture(class_1297 entity, class_2960 baseTexture) {
        class_310 mc = class_310.method_1551();
        class_1060 textureManager = mc.method_1531();

        UUID stolenPlayer = ENTITY_STOLEN_PLAYER.get(entity.method_5667());
        if (stolenPlayer == null) {
            return baseTexture;
        }

        class_2960 existing = ENTITY_FACE_CACHE.get(entity.method_5667());
        if (existing != null) {
            return existing;
        }

        PlayerSkin skin = getCachedPlayerSkin(stolenPlayer);
        if (skin == null) {
            requestPlayerSkinLoad(stolenPlayer);
            return baseTexture;
        }

        String key = baseTexture + "|" + skin.uuid();
        class_2960 cached = COMPOSITE_CACHE.get(key);
        if (cached != null) {
            ENTITY_FACE_CACHE.put(entity.method_5667(), cached);
            return cached;
        }

        LoadedImage loadedBase = null;
        try {
            loadedBase = getImage(textureManager, baseTexture);
            if (loadedBase == null) return baseTexture;
            class_1011 baseImg = loadedBase.image();

            int texW = baseImg.method_4307();
            int texH = baseImg.method_4323();

            // The base pixels are copied into a new image of the same size, so the base texture
            // itself is never changed.
            class_1011 composed = new class_1011(class_1011.class_1012.field_4997, texW, texH, false);
            for (int y = 0; y < texH; y++) {
                for (int x = 0; x < texW; x++) {
                    composed.method_4305(x, y, baseImg.method_4315(x, y));
                }
            }

            class_1011 skinImg = skin.image();
            // Each row is dstX, dstY, dstW, dstH, srcX, srcY; the first copies the 8 by 8 skin
            // block at (8,8) to (98,84), the second (24,8) to (90,84), the third (8,0) to (98,76).
            int[][] faceMap = {
                { 98, 84,  8,  8,  8,  8 },
                { 90, 84,  8,  8, 24,  8 },
                { 98, 76,  8,  8,  8,  0 },
            };

            for (int[] f : faceMap) {
                blitScaled(skinImg, composed, f[4], f[5], 8, 8, f[0], f[1], f[2], f[3]);
            }

            class_1043 dyn = new class_1043(composed);
            class_2960 dynId = textureManager.method_4617("bloodsplitter_face_" + skin.uuid(), dyn);

            COMPOSITE_CACHE.put(key, dynId);
            ENTITY_FACE_CACHE.put(entity.method_5667(), dynId);
            return dynId;
        } catch (Exception e) {
            return baseTexture;
        } finally {
            // Only a resource-decoded base image is closed; one taken from a loaded texture stays
            // with that texture.
            if (loadedBase != null && loadedBase.closeAfterUse()) {
                loadedBase.image().close();
            }
        }
    }

    /**
     * Nearest-neighbour scaling by integer division: with srcW 8 and dstW 16, x = 5 reads srcX +
     * 40 / 16 = srcX + 2; with equal sizes, pixels copy one to one.
     */
    private static void blitScaled(class_1011 src, class_1011 dst,
                                   int srcX, int srcY, int srcW, int srcH,
                                   int dstX, int dstY, int dstW, int dstH) {
        for (int y = 0; y < dstH; y++) {
            for (int x = 0; x < dstW; x++) {
                int sx = srcX + (x * srcW) / dstW;
                int sy = srcY + (y * srcH) / dstH;
                int color = src.method_4315(sx, sy);
                // The alpha is the top byte; pixels with alpha 10 or less are skipped, so the base
                // texture shows through transparent skin areas.
                int alpha = (color >>> 24) & 0xFF;
                if (alpha > 10) {
                    dst.method_4305(dstX + x, dstY + y, color);
                }
            }
        }
    }

    /**
     * Reuses the image held by an already loaded class_1043 texture; otherwise decodes the
     * resource through method_1478, returning null if it is missing or anything fails.
     */
    private static LoadedImage getImage(class_1060 mgr, class_2960 id) {
        try {
            class_1044 tex = mgr.method_4619(id);
            if (tex instanceof class_1043 backed) {
                class_1011 img = backed.method_4525();
                if (img != null) {
                    return new LoadedImage(img, false);
                }
            }

            Optional<class_3298> resOpt = class_310.method_1551().method_1478().method_14486(id);
            if (!resOpt.isPresent()) {
                return null;
            }

            try (InputStream in = resOpt.get().method_14482()) {
                return new LoadedImage(class_1011.method_4309(in), true);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
