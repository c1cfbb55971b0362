// Adds the mod's Showdown conditions and held items (id -> JS object source) to the running Dex.
function __fmm_applyDexRegistration(json) {
  const payload = JSON.parse(json);
  for (const [id, code] of Object.entries(payload.conditions || {})) {
    Dex.data.Conditions[id] = (0, eval)("(" + code + ")");
  }
  for (const [id, code] of Object.entries(payload.items || {})) {
    Dex.data.Items[id] = (0, eval)("(" + code + ")");
  }
}
