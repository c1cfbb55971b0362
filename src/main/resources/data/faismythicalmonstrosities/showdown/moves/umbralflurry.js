{
  num: -2001,
  accuracy: 100,
  basePower: 25,
  category: "Physical",
  name: "Umbral Flurry",
  pp: 10,
  priority: 0,
  flags: {contact: 1, protect: 1, mirror: 1},
  multihit: [2, 5],
  secondary: null,
  target: "normal",
  type: "Dark",
}
