// Stand-in for Cobblemon's bundled Pokémon Showdown: the globals Cobblemon and add-ons call, keeping what they receive.
var Dex = {
    data: { Moves: {}, Scripts: {}, TypeChart: {}, Conditions: {}, Items: {} },
    invalidated: [],
    speciesInits: 0
};
Dex.conditions = { get: function (id) { return Dex.data.Conditions[id]; } };
Dex.items = { get: function (id) { return Dex.data.Items[id]; } };

function receiveMoveData(id, data) { Dex.data.Moves[id] = data; }
function receiveScriptData(id, data) { Dex.data.Scripts[id] = data; }
function receiveTypeChartData(id, data) { Dex.data.TypeChart[id] = data; }
function invalidate(key) { Dex.invalidated.push(key); }
function afterSpeciesInit() { Dex.speciesInits++; }
