// Stand-in for Cobblemon's bundled Pokémon Showdown: the globals Cobblemon and add-ons call, keeping what they receive.
var Dex = {
    data: { Moves: {}, Scripts: {}, TypeChart: {}, Conditions: {}, Items: {} },
    invalidated: [],
    speciesInits: 0
};
Dex.conditions = { get: function (id) { return Dex.data.Conditions[id]; } };
Dex.items = { get: function (id) { return Dex.data.Items[id]; } };

function receiveMoveData(id, data) {
    Dex.data.Moves[id] = (0, eval)("(" + data + ")");
    print("[showdown] move " + id + ": " + Dex.data.Moves[id].name);
}
function receiveScriptData(id, data) { Dex.data.Scripts[id] = data; print("[showdown] script " + id); }
function receiveTypeChartData(id, data) { Dex.data.TypeChart[id] = data; print("[showdown] typechart " + id); }
function invalidate(key) { Dex.invalidated.push(key); print("[showdown] invalidate " + key); }
function afterSpeciesInit() {
    Dex.speciesInits++;
    print("[showdown] species init: conditions " + Object.keys(Dex.data.Conditions) + "; items " + Object.keys(Dex.data.Items));
}
